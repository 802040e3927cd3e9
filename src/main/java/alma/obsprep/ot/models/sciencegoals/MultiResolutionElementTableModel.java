package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.enumerations.SpectralAverage;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.swing.table.AbstractTableModel;

/**
 * Multi-resolution element table model.
 */
public class MultiResolutionElementTableModel extends AbstractTableModel {

    /**
     * Enumeration containing the column descriptors for the table
     * labels, column classes and long values.
     */
	public enum ColumnDescriptor {
		/**
		 * The column descriptor for CorrFraction: Fraction.
		 */
		FRACTION("<html>Fraction<br>&nbsp;</html>", String.class, "1(full)"),
		/**
		 * The column descriptor for Rest Frequency.
		 */
		CENTERFREQREST("<html><center>Center Freq<br>(Rest)</center></html>",
				Frequency.class, Frequency.createFrequencyGHZ(999.999999)),
		/**
		 * The column descriptor for Sky Frequency.
		 */
		CENTERFREQSKY("<html><center>Center Freq<br>(Sky)</center></html>",
				Frequency.class, Frequency.createFrequencyGHZ(999.999999)),
		/**
		 * The column descriptor for Transition Name.
		 */
		TRANSITION("Transition", String.class, "CH3OH(2,1-1,1A)"),
		/**
		 * The column descriptor for the CorrConfigMode: Mode Description.
		 */
		MODEDESCRIPTION(
				"Bandwidth, Resolution (smoothed)",
				String.class,
				"2000.000MHz(000.000 km/s), 488.281 kHz(  0.000 km/s).........................."),
		/**
		 * The column descriptor for the Spectral Averaging Factor.
		 */
		SPECTRALAVG("<html><center>Spec. <br>Avg.</center></html>",
				SpectralAverage.class, SpectralAverage.SPEC_AVERAGE_FACTOR_1),
		/**
		 * The column descriptor for the use image flag.
		 */
		WALSHSWITCH("<html>Store<br>Image</html>", Boolean.class, false),

		/**
		 * The column descriptor for the representative window flag.
		 */
		SETREPFREQ("<html><center>Representative<br>Window</center></html>", Boolean.class, false);

		/**
		 * Gets the column descriptor for the specified index.
		 * @param index the index of the column descriptor to get.
		 * @return the ColumnDescriptor for the specified index.
		 */
		public static ColumnDescriptor getColumnDescriptor(final int index) {
			// Index is the declaration position; anything outside 0..7 throws
			// ArrayIndexOutOfBoundsException.
			return values()[index];
		}

		/**
		 * Gets the column index for this descriptor.
		 *
		 * @return the column index for this descriptor or -1 if not found.
		 */
		public int getColumnIndex() {
			// Equivalent to ordinal(); the -1 is never reached because this constant is always
			// among values().
			int index = 0;
			for (final ColumnDescriptor cd : values()) {
				if (this == cd) {
					return index;
				}
				index++;
			}
			return -1;
		}

		/**
		 * The column name.
		 */
		public final String columnName;

		/**
		 * The column class.
		 */
		public final Class<?> columnClass;

		/**
		 * The long sample value of the column.
		 *
		 * @see
		 * #ColumnDescriptor(String, Class, Object)
		 */
		public final Object longValue;

		private ColumnDescriptor(final String columnName,
				final Class<?> columnClass, final Object longValue) {
			this.columnName = columnName;
			this.columnClass = columnClass;
			this.longValue = longValue;
		}

		/**
		 * Gets the column name.
		 * @return the column name.
		 */
		public String getColumnName() {
			return columnName;
		}

		/**
		 * Gets the column class.
		 * @return the column class.
		 */
		public Class<?> getColumnClass() {
			return columnClass;
		}
	}

	/**
	 * Column indices follow the declaration order of ColumnDescriptor, so reordering or inserting
	 * constants moves this column and every index derived from it.
	 */
	private static final int REP_FREQ_COL = ColumnDescriptor.SETREPFREQ.getColumnIndex();

	/**
	 * Empty array returned when no ssp has been set.
	 */
	private final ScienceSpectralWindow[] empty = new ScienceSpectralWindow[0];

	/**
	 * The index for the spectral window collection owning this model.
	 */
	private int groupIndex = -1;

	/**
	 * The target index for setting spectral lines in this table.
	 */
	private int targetIndex = 0;

	private final PropertyChangeListener representativeWindowListener = event -> {
		// Only the representative-window property is relayed, and the window's row is repainted.
		if (event.getSource() instanceof ScienceSpectralWindow window && event.getPropertyName().endsWith(".representativeWindow")) {
			fireTableCellUpdated(rowOf(window), REP_FREQ_COL);
		}

	};

	/**
	 * The SpectralSetupParameters document for this table.
	 */
    private SpectralSetupParameters ssp;
    private boolean isReadOnlyTable = false;

	private boolean isImageSpectralWindowMode = false;


	/**
	 * Constructor.
	 */
	public MultiResolutionElementTableModel() {
	}

	/**
	 * Constructor.
	 *
	 * @param element
	 *            the ssp element.
	 */
	public MultiResolutionElementTableModel(final SpectralSetupParameters element) {
		setDocument(element, -1);
	}

	/**
	 * Sets the ssp for this TableModel.
     *
	 * @param ssp
	 *            the ssp of this table.
	 */
	public void setDocument(SpectralSetupParameters ssp) {
		// -1 indicates there is no group choice
		setDocument(ssp, -1);
	}

	/**
	 * Sets the ssp for this TableModel.
     *
	 * @param ssp
	 *            the ssp of this table.
	 * @param groupIndex
	 *            the spectral window group index.
	 */
	public void setDocument(final SpectralSetupParameters ssp, final int groupIndex) {
		this.groupIndex = groupIndex;
		// Detach from the previous document first so its project and windows stop sending events
		// into this model. Removal covers every window, not just the current group.
		if (this.ssp != null) {
			final ObsProject obsProject = this.ssp.findProject();
			if (obsProject != null) {
				obsProject.removeModelStructureListener(structureListener);
			}
			final ScienceSpectralWindow[] spwArray = this.ssp.getScienceSpectralWindow();
			for ( final ScienceSpectralWindow spw : spwArray ) {
				spw.removePropertyChangeListener(representativeWindowListener);
			}
		}
		this.ssp = ssp;

		// A null document leaves the model detached; no table event is fired in this case.
		if (ssp == null) {
			return;
		}

		final ObsProject obsProject = this.ssp.findProject();
		if (obsProject != null) {
			obsProject.addModelStructureListener(structureListener);
		}
		final ScienceSpectralWindow[] spwArray = ssp.getScienceSpectralWindow();
		// Only windows of this model's group get the listener, matching the rows shown.
		for ( final ScienceSpectralWindow spw : spwArray ) {
			if (groupIndex < 0 || spw.getGroupIndex() == groupIndex) {
				spw.addPropertyChangeListener(representativeWindowListener);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Sets the targetIndex and refreshes the table.
	 */
	public void setTargetIndex(final int targetIndex) {
		// Listeners are notified only when the index actually changes.
		final int oldIndex = this.targetIndex;
		this.targetIndex = targetIndex;
		// only refresh if the target index actually changed
		if (oldIndex != this.targetIndex) {
			fireTableDataChanged();
		}
	}

	/**
	 * ModelStructureListener for detecting spectral windows added to or removed from the ssp.
	 */
	private final ModelStructureListener structureListener = new ModelStructureListener() {
		@Override
		public void businessObjectAddedTo(final IBusinessObject businessObject,
				final IBusinessObject parentBusinessObject,
				final Referring.By aggregationOrReference, final int index) {
			// Only direct children of the current document in this model's group become rows; the
			// event index is used as the inserted row.
			if (parentBusinessObject == MultiResolutionElementTableModel.this.ssp
					&& businessObject instanceof ScienceSpectralWindow) {
				final ScienceSpectralWindow spw = (ScienceSpectralWindow) businessObject;
				if (groupIndex < 0 || spw.getGroupIndex() == MultiResolutionElementTableModel.this.groupIndex) {
					spw.addPropertyChangeListener(representativeWindowListener);
					fireTableRowsInserted(index, index);
				}
			}
		}

		@Override
		public void businessObjectRemovedFrom(final IBusinessObject businessObject,
				final IBusinessObject parentBusinessObject, final Referring.By aggregationOrReference) {
			if (parentBusinessObject == MultiResolutionElementTableModel.this.ssp
					&& businessObject instanceof ScienceSpectralWindow) {
				final ScienceSpectralWindow spw = (ScienceSpectralWindow) businessObject;
				// The listener is removed for any group; a table of every group is refreshed whole,
				// otherwise a row deletion is fired only for this model's group.
				spw.removePropertyChangeListener(representativeWindowListener);
				if (groupIndex < 0) {
					fireTableDataChanged();
				} else if (spw.getGroupIndex() == MultiResolutionElementTableModel.this.groupIndex) {
					int windowIndex = spw.getIndex();
					fireTableRowsDeleted(windowIndex, windowIndex);
				}
			}
		}
	};


	/** The row of a window: its place in its group, or among all windows in a table of every group (-1). */
	private int rowOf(final ScienceSpectralWindow spw) {
		return groupIndex < 0 ? Arrays.asList(getSpectralWindow()).indexOf(spw) : spw.getIndex();
	}

	/**
	 * Gets the Velocity of the specified target index.
	 *
	 * @return the Velocity.
	 */
	private Velocity getTargetVelocity(final int index) {
		try {
			Velocity result = Velocity.createVelocity();

			final BusinessObject parent = ssp.getParent();
			// For a SINGLECONTINUUM setup the source velocity is used as stored; otherwise it is
			// converted to the default reference frame.
			boolean isSpectralLine = (ssp.getSpectralType() == SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
			if (parent instanceof ObservatoryGoal) {
				final ObservatoryGoal observatoryGoal = ((ObservatoryGoal)parent);
				final ObservatoryGoalTargetParameters targetParameters = observatoryGoal.getObservatoryGoalTargetParameters(index);
				if (isSpectralLine) {
					result = targetParameters.getSourceVelocity();
				} else {
					result = targetParameters.getSourceVelocityInDefaultReferenceFrame(Optional.empty());
				}
			} else if (parent instanceof ScienceGoal) {
				final ScienceGoal scienceGoal = ((ScienceGoal)parent);
				final TargetParameters tp = scienceGoal.getTargetParameters(index);
				if (isSpectralLine) {
					result = tp.getSourceVelocity();
				} else {
					result = tp.getSourceVelocityInDefaultReferenceFrame(Optional.of(scienceGoal));
				}
			}
			return result;
		} catch (@SuppressWarnings("unused") NullPointerException | IndexOutOfBoundsException e) {
			return Velocity.createVelocity();
		}
	}

	public Velocity getTargetVelocity() {
		// Uses the target currently selected by targetIndex.
		return getTargetVelocity(getTargetIndex());
	}

	/**
	 * Gets the ScienceSpectralWindow[] of the current group.
	 */
	public ScienceSpectralWindow[] getSpectralWindow() {
		if (ssp == null) {
			return this.empty;
		} else {
			return ssp.getScienceSpectralWindowGroup(groupIndex);
		}
	}

	/**
	 * Gets the ScienceSpectralWindow at the specified index.
	 *
	 * @return the ScienceSpectralWindow at the specified index.
	 */
	public ScienceSpectralWindow getSpectralWindow(final int index) {
		return getSpectralWindow()[index];
	}

	/**
	 * Gets the ScienceSpectralWindow[].
	 *
	 * @return the ScienceSpectralWindow[]
	 */
	public ScienceSpectralWindow[] getDocument() {
		return getSpectralWindow();
	}

	/**
	 * Gets the ScienceSpectralWindow for the specified row.
	 *
	 * @return the ScienceSpectralWindow for the specified row.
	 */
	public ScienceSpectralWindow getRow(final int index) {
		return getSpectralWindow()[index];
	}

	/**
	 * Gets the CorrPolarization from the ssp for this table.
	 */
	public CorrPolarization getPolarization() {
		// Requires a document to be set.
		return ssp.getCorrPolarization();
	}

	/**
	 * Gets the number of columns in this table.
	 */
	@Override
	public int getColumnCount() {
		return ColumnDescriptor.values().length;
	}

	/**
	 * Gets the number of rows (spws) in this table.
	 *
	 * @return 0 if the ssp has not been set otherwise the number of rows in the table.
	 */
	@Override
	public int getRowCount() {
		if (ssp == null)
			return 0;
		else
			return getSpectralWindow().length;
	}

	@Override
	public String getColumnName(final int column) {
		return ColumnDescriptor.getColumnDescriptor(column).getColumnName();
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return ColumnDescriptor.getColumnDescriptor(column).getColumnClass();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Image Spectral Window mode makes every cell read-only, before any other rule is checked.
		if ((row >= getRowCount()) || isImageSpectralWindowMode) {
			return false;
		}
		if (ssp == null) {
			return false;
		}

		boolean isVLBIProject = false;
		try {
			// If the project type cannot be determined it is treated as non-VLBI.
			isVLBIProject = ObsProposal.isVLBIRelated();
		} catch (UnknownEntityException  ue) {
			Log.logger(MultiResolutionElementTableModel.class).warning("Unable to determine if the project is VLBI");
		}
		final ScienceGoal scienceGoal = ssp.getScienceGoal();
		ColumnDescriptor columnDescriptor = ColumnDescriptor.getColumnDescriptor(column);

		boolean isUserEditableP2GColumn = EnumSet.of(ColumnDescriptor.CENTERFREQREST, ColumnDescriptor.CENTERFREQSKY).contains(columnDescriptor);
		// For a Phase 2 goal and a non-P2G user, only the two center-frequency columns of a
		// spectral line setup without pre-existing P2G major edits stay editable; everything else
		// is locked.
		if (scienceGoal != null && scienceGoal.isPhase2ScienceGoal() && !RoleDirectoryServiceHelper.isUserP2G()) {
			// if user is not p2g disable all fields except the center frequencies of a spectral
			// line setup without pre-existing P2G major edits.
			if(ssp.isSpectralLine()) {
				UserEditRestrictionController editced = UserEditRestrictionController.getInstance();
				if (!editced.isPreExistingP2GMajorEditsInPlace(scienceGoal)) {
					return isUserEditableP2GColumn;
				}
			}
			return false;
		}


		// A read-only table still allows choosing the representative window, and spectral
		// averaging for non-VLBI, non-TDM windows.
		if (isReadOnlyTable) {
			if (!isVLBIProject && columnDescriptor.equals(ColumnDescriptor.SPECTRALAVG) &&
					isSpectralAverageColumnEditable(row, column)) {
				return true;
			}
			return columnDescriptor == ColumnDescriptor.SETREPFREQ;
		}

		if (columnDescriptor.equals(ColumnDescriptor.SPECTRALAVG) &&
				!isSpectralAverageColumnEditable(row, column)) {
			return false;
		}
		return true;
	}

	private boolean isSpectralAverageColumnEditable(int row, int column) {
		// Only checked when assertions are enabled.
		assert ColumnDescriptor.getColumnDescriptor(column).equals(ColumnDescriptor.SPECTRALAVG);
		// TDM corr config mode always gets SPEC_AVERAGE_FACTOR_1
		return !this.getSpectralWindow(row).getCorrConfigMode().getFilter().equals(CorrFilter.TDM);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		// Rows beyond the current count yield null rather than an exception.
		if (row >= getRowCount()) {
			return null;
		}
		final ScienceSpectralWindow window = getSpectralWindow(row);

		switch (ColumnDescriptor.getColumnDescriptor(column)) {
		case FRACTION:
			return window.getFraction().getLabel();
		case CENTERFREQREST:
			// In image mode the rest frequency comes from the image window's sky frequency,
			// derived from the LO1 frequency.
			if (this.isImageSpectralWindowMode) {
				// Image Spectral Window mode is active for this MultiResolutionElementTableModel.

				// Compute the rest frequency of the Image Spectral Window:
				// reverseShift the target Velocity by the sky Frequency of the Image Spectral Window rather than by 
				// the sky Frequency of the Science Spectral Window.
				return getTargetVelocity(getTargetIndex())
						.reverseShift(window.getImageSPWSkyCenterFrequency(ssp.getLO1Frequency()));
			}
			// NOT in Image Spectral Window mode for this MultiResolutionElementTableModel.

			if (window.getIsSkyFrequency()) {
				return getTargetVelocity(getTargetIndex()).reverseShift(window.getCenterFrequency());
			}
			return window.getCenterFrequency();
		case CENTERFREQSKY:
			if (this.isImageSpectralWindowMode) {
				// Image Spectral Window mode is active for this MultiResolutionElementTableModel.
				return window.getImageSPWSkyCenterFrequency(ssp.getLO1Frequency());

			}
			// NOT in Image Spectral Window mode for this MultiResolutionElementTableModel.

			if (window.getIsSkyFrequency()) {
				return window.getCenterFrequency();
			}

			// The stored value is a rest frequency here, so the sky value is the Doppler-shifted
			// one.
			return window.getCenterFrequency().dopplerShifted(getTargetVelocity());
		case TRANSITION:
			return window.getTransitionName();
		case MODEDESCRIPTION:
			return window.formatWindowDescription(getTargetVelocity(), this.isImageSpectralWindowMode);
		case SPECTRALAVG:
			return SpectralAverage.getValue(window.getAdvancedWindowSetup().getSmoothingFactor());
		case SETREPFREQ:
			return window.getRepresentativeWindow();
		case WALSHSWITCH:
			return window.getAdvancedWindowSetup().getUseImage();
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final ScienceSpectralWindow window = getRow(row);
		switch (ColumnDescriptor.getColumnDescriptor(column)) {
		case FRACTION:
			// The value must be a CorrFraction; any other type throws ClassCastException.
			final CorrFraction fraction = (CorrFraction)value;
			window.setGroupResourceUse(fraction.getResourceUse());
			fireTableRowsUpdated(row, row);
			return;
		case CENTERFREQREST:
			// Values that are not a Frequency are ignored without an event.
			if (value instanceof Frequency) {
				final Frequency restFrequency = (Frequency) value;
				// For a legal VLBI spectral line, windows are kept in the sky frame, so the
				// entered rest frequency is Doppler-shifted before storing. The existing Frequency
				// object is updated in place.
				if (VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())) {
					// LOGIC FOR VLBI SPWs
					Frequency skyFrequency = getTargetVelocity().dopplerShift(restFrequency);
					window.getCenterFrequency().setContentAndUnit(skyFrequency);
				} else {
					// Logic for non-VLBI projects.
					window.getCenterFrequency().setContentAndUnit(restFrequency);
				}

				// The whole row is refreshed because the other frequency column and the mode
				// description depend on the center frequency.
				fireTableRowsUpdated(row, row);
			}
			return;
		case CENTERFREQSKY:
			if (value instanceof Frequency) {
				final Frequency skyFrequency = (Frequency) value;
				if (VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())) {
					// LOGIC FOR VLBI SPWs

					// In this case, we do not do a reverseShift because the SpW's are held to always be in the sky
					// frame
					window.getCenterFrequency().setContentAndUnit(skyFrequency);
				} else {
					// Logic for non-VLBI projects.
					Frequency restFrequency = getTargetVelocity().reverseShift(skyFrequency);
					window.getCenterFrequency().setContentAndUnit(restFrequency);
				}
				fireTableRowsUpdated(row, row);

			}
			return;
		case TRANSITION:
			// Non-String values throw ClassCastException.
			final String lineName = (String) value;
			window.setTransitionName(lineName);
			fireTableCellUpdated(row, column);
			return;
		case MODEDESCRIPTION:
			if (value instanceof CorrConfigMode == false) {
				return;
			}
			final CorrConfigMode newMode = (CorrConfigMode) value;
			boolean updateSpectralAverage = false;

			// A TDM mode forces averaging factor 1; the nested call updates and repaints that cell
			// before the mode changes.
			if (newMode.getFilter().equals(CorrFilter.TDM)) {
				setValueAt(SpectralAverage.SPEC_AVERAGE_FACTOR_1, row, ColumnDescriptor.SPECTRALAVG
						.getColumnIndex());
			}
			else {
				// Check if the old filter mode was TDM or if the old mode is unset (-1)
				CorrConfigMode oldMode = window.getCorrConfigMode();
				// Mode -1 means unset. Leaving TDM or an unset mode resets averaging to factor 2;
				// switching between two non-TDM modes keeps the current factor.
				if ((oldMode.getMode() == -1)
						|| oldMode.getFilter().equals(CorrFilter.TDM)) {
					updateSpectralAverage = true;
				}
			}

			window.setCorrConfigMode(newMode);

			// The added-sensitivity flag is recomputed on every mode change to follow whether the
			// new mode uses 4x4 bits.
			boolean add4x4BitIndicator = CorrBits.is4x4(newMode.getBits());
			window.getAdvancedWindowSetup().setAddedSensitivity(add4x4BitIndicator);

			fireTableCellUpdated(row, column);

			// Applied after the new mode is stored and its cell repainted.
			if (updateSpectralAverage) {
				setValueAt(SpectralAverage.SPEC_AVERAGE_FACTOR_2, row,
						ColumnDescriptor.SPECTRALAVG.getColumnIndex());
			}
			return;
		case SPECTRALAVG:
			if (value instanceof SpectralAverage == false) {
				return;
			}
			final SpectralAverage spectralAverage = (SpectralAverage) value;
			window.getAdvancedWindowSetup().setSmoothingFactor(spectralAverage.getSpectralAveragingFactor());
			fireTableCellUpdated(row, column);
			return;
		case SETREPFREQ:
			// The value is ignored. No event is fired here; the repaint relies on
			// representativeWindowListener receiving the window's representativeWindow change.
			ssp.setRepresentativeSpectralWindow(window);
			return;
		case WALSHSWITCH:
			// A null value throws NullPointerException on unboxing.
			final boolean useImage = (Boolean) value;
			window.getAdvancedWindowSetup().setUseImage(useImage);
			// Turning image storage off leaves the correlator mode unchanged.
			if (ssp.isSpectralLine() && useImage) {
				// spectral line windows storing the image get the Walsh switch correlator mode
				CorrelatorExpert correlator = CorrelatorExpert.getInstance(CorrelatorType.BL);
				window.setCorrConfigMode(correlator.getSpectralLineWalshSwitchMode(ssp.getCorrPolarization()));
			}
			// The whole row is refreshed because the correlator mode, and so the mode description,
			// may have changed.
			fireTableRowsUpdated(row, row);
			return;
		}
	}

	/**
	 * Gets all the column long values.
	 *
	 * @return an array of long values
	 */
	public Object[] getLongValues() {
		final List<Object> result = new ArrayList<>();
		for (ColumnDescriptor cd : ColumnDescriptor.values()) {
			result.add(cd.longValue);
		}
		// Values are in column order, one per column.
		return result.toArray(new Object[result.size()]);
	}

	/**
	 * Gets the SpectralSetupParameters for this model.
	 */
	public SpectralSetupParameters getSSP() {
		return ssp;
	}

	/**
	 * Gets the dominant CorrBits for the SpectralWindow Collection.
	 *
	 * @return the dominant CorrBits for the SpectralWindow Collection or empty if it cannot be determined.
	 */
	public Optional<CorrBits> getDominantCorrelatorMode() {
		// Takes the first window of the group as representative, so it requires a document; an
		// empty group yields empty.
		final ScienceSpectralWindow windows[] = ssp.getScienceSpectralWindowGroup(groupIndex);
		if (windows == null || windows.length == 0 || windows[0].getCorrConfigMode() == null) {
			return Optional.empty();
		}
		CorrBits bits = windows[0].getCorrConfigMode().getBits();
		return bits == null ? Optional.empty() : Optional.of(bits);
	}

	/**
	 * Gets the targetIndex for this model. Identifies which target's velocity is used for the
	 * frequency conversions.
	 */
	public int getTargetIndex() {
		return targetIndex;
	}

	public void setReadOnlyTable(boolean isReadOnlyTable) {
		// No table event is fired; editability is read on the next isCellEditable call.
		this.isReadOnlyTable = isReadOnlyTable;
	}

	public boolean isReadOnlyTable() {
		return isReadOnlyTable;
	}

	/**
	 * Set Image Spectral Window mode (or not) for this 
	 * MultiResolutionElementTableModel.
	 * 
	 * @param isImageSpectralWindowMode true to set Image Spectral Window 
	 *        mode for this MultiResolutionElementTableModel, false to not 
	 *        set it.
	 */
	public void setImageSpectralWindowMode(boolean isImageSpectralWindowMode) {
		// No table event is fired; several columns change meaning, so callers must refresh the
		// table.
		this.isImageSpectralWindowMode = isImageSpectralWindowMode;
	}
	
	/**
	 * Returns whether this MultiResolutionElementTableModel is currently in 
	 * Image Spectral Window mode.
	 * 
	 * @return whether this MultiResolutionElementTableModel is currently in 
	 * Image Spectral Window mode.
	 */
	public boolean isImageSpectralWindowMode() {
		return this.isImageSpectralWindowMode;
	}
	
}
