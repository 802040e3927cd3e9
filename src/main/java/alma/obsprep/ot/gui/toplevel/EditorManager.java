package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.SummaryTableEditor;
import alma.obsprep.ot.editors.obsproject.ObsProjectEditor;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.editors.obsproject.ObsUnitSetEditor;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalEditor;
import alma.obsprep.ot.editors.schedblock.FieldSourceEditor;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;
import alma.obsprep.ot.editors.schedblock.SchedBlockEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecFormEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecVisualEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualEditor;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.models.obsproject.ObsProjectModel;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.models.obsproject.ObsUnitSetModel;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalModel;
import alma.obsprep.ot.models.schedblock.FieldSourceModel;
import alma.obsprep.ot.models.schedblock.ObservingGroupModel;
import alma.obsprep.ot.models.schedblock.ObservingParametersModel;
import alma.obsprep.ot.models.schedblock.SchedBlockModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The editors of the main window: for each kind of business object, its form editor and (where
 * it has them) its spectral and spatial visual editors, each with its model. The editors are made
 * once; the window shows an object by giving its editors' models the object as document.
 */
public class EditorManager {

	/** The editor tabs: forms, spatial and spectral views. */
	public enum EditorType {
		FORM, VISUAL_SPATIAL, VISUAL_SPECTRAL
	}

	private final ObservingToolGui gui;
	private final ObservingToolController controller;
	/** Per tab: business object class to editor, most specific classes first. */
	private final Map<EditorType, Map<Class<?>, Editor>> editors = new EnumMap<>(EditorType.class);

	public EditorManager(ObservingToolGui gui, ObservingToolController controller) {
		this.gui = gui;
		this.controller = controller;
		for (EditorType t : EditorType.values()) {
			// LinkedHashMap keeps registration order, which is the order the fallback search in
			// editorFor tries.
			editors.put(t, new LinkedHashMap<>());
		}
	}

	/** Makes the editors and their models. */
	public void init() {
		// Registration order matters: within one tab, a class must come before its superclasses,
		// or the superclass editor wins the fallback search.
		register(EditorType.FORM, ObsProject.class, new ObsProjectEditor(new ObsProjectModel(null)));
		register(EditorType.FORM, ObsProposal.class, new ObsProposalEditor(new ObsProposalModel(null)));
		register(EditorType.FORM, ObservatoryGoal.class, new ObservatoryGoalEditor(new ObservatoryGoalModel(null)));
		// One model is shared by the form and spectral editors of science goals, so both show and
		// change the same document.
		SingleFieldScienceGoalModel goalModel = new SingleFieldScienceGoalModel(null);
		register(EditorType.FORM, ScienceGoal.class, new SingleFieldScienceGoalEditor(goalModel));
		register(EditorType.VISUAL_SPECTRAL, ScienceGoal.class, new ScienceViewSpectralVisualEditor(goalModel));
		register(EditorType.FORM, ObsUnitSet.class, new ObsUnitSetEditor(new ObsUnitSetModel(null)));
		register(EditorType.FORM, SchedBlock.class, new SchedBlockEditor(new SchedBlockModel(null)));
		register(EditorType.FORM, ObservingGroup.class, new ObservingGroupEditor(new ObservingGroupModel(null)));
		register(EditorType.FORM, FieldSource.class, new FieldSourceEditor(new FieldSourceModel(null)));
		// Shared in the same way by the spectral spec form editor and visual editor.
		SpectralSpecModel spectralSpecModel = new SpectralSpecModel(null);
		register(EditorType.FORM, SpectralSpec.class, new SpectralSpecFormEditor(spectralSpecModel));
		register(EditorType.VISUAL_SPECTRAL, SpectralSpec.class, new SpectralSpecVisualEditor(spectralSpecModel));
		register(EditorType.FORM, ObservingParameters.class, new ObservingParameterTabEditor(new ObservingParametersModel(null)));
		// One spatial editor serves both science goals and field sources; getAllEditors lists it
		// once.
		SpatialVisualEditor spatial = new SpatialVisualEditor(new BaseSpatialVisualModel(null));
		register(EditorType.VISUAL_SPATIAL, ScienceGoal.class, spatial);
		register(EditorType.VISUAL_SPATIAL, FieldSource.class, spatial);
		// looked up by this class: the window shows a science goal so when the user prefers summaries
		register(EditorType.FORM, SummaryTable.class, new SummaryTableEditor(new Model(null) {
			@Override
			public void publish() {
				// The whole document is the table, published under its single table field.
				publish(SummaryTableEditor.FID_TABLE, document);
			}

			@Override
			public Object update(Editor editor, FieldID fid, Object value) {
				// Returns the value as given, without changing the document here.
				return value;
			}
		}));
	}

	private void register(EditorType type, Class<?> boClass, Editor editor) {
		editors.get(type).put(boClass, editor);
	}

	/**
	 * The editor of a tab for a business object or a business object class, or null if it has
	 * none there (or the object is null).
	 */
	public Editor editorFor(EditorType type, Object boOrClass) {
		if (boOrClass == null) {
			return null;
		}
		// A Class argument is used as it is; any other object is looked up by its runtime class.
		Class<?> c = boOrClass instanceof Class ? (Class<?>) boOrClass : boOrClass.getClass();
		// An exact match wins over assignable ones.
		Editor exact = editors.get(type).get(c);
		if (exact != null) {
			return exact;
		}
		// Otherwise the first registered class that the object's class extends or implements, in
		// registration order.
		for (Map.Entry<Class<?>, Editor> e : editors.get(type).entrySet()) {
			if (e.getKey().isAssignableFrom(c)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The model of the form editor of a business object class, or null. */
	public Model modelFor(Class<?> boClass) {
		Editor e = editorFor(EditorType.FORM, boClass);
		return e == null ? null : e.getModel();
	}

	public Collection<Editor> getAllFormEditors() {
		// A set, because one editor may be registered for several classes.
		return new LinkedHashSet<>(editors.get(EditorType.FORM).values());
	}

	public List<Editor> getAllEditors() {
		Set<Editor> all = new LinkedHashSet<>();
		for (Map<Class<?>, Editor> m : editors.values()) {
			all.addAll(m.values());
		}
		// Each editor appears once: tabs in enum order (form, spatial, spectral), and registration
		// order within a tab.
		return new ArrayList<>(all);
	}

	/**
	 * True when the parts of scheduling blocks (ObsUnitSet components) may not be edited: the
	 * active project has been submitted for Phase 2 and the user may not edit Phase 2 programs.
	 */
	public boolean isOusCompProtected() {
		ObservingToolGuiProjectCompartment pc = gui.primaryProjectCompartment();
		// With no active project, nothing is protected.
		if (pc == null || pc.getObsProject() == null) {
			return false;
		}
		return ObsProject.STATUS_PHASE2SUBMITTED.equals(pc.getObsProject().getStatus())
				&& !controller.advancedOptions().isShowStaffActions();
	}
}
