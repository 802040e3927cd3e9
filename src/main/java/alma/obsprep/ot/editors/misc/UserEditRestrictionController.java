package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.network.roledirectory.UserAuthenticatesListener;

import java.awt.Color;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Marks what a user without the P2G role may not edit in the editors of a Phase 2 science goal:
 * the user restricted components of the registered editors (and of the editors inside them) get a
 * tinted background while such a goal is shown. Told again when a user signs in, since the role
 * may change.
 */
public final class UserEditRestrictionController implements UserAuthenticatesListener {

	private static final UserEditRestrictionController INSTANCE = new UserEditRestrictionController();
	private static final Color RESTRICTED = new Color(0xF0E0E0);

	/**
	 * A copy-on-write list lets apply iterate while editors register. Registered editors are never
	 * removed.
	 */
	private final List<Editor> editors = new CopyOnWriteArrayList<>();
	private ScienceGoal scienceGoal;

	private UserEditRestrictionController() {
	}

	public static UserEditRestrictionController getInstance() {
		return INSTANCE;
	}

	/** An editor whose user restricted components are marked. */
	public void register(Editor editor) {
		editors.add(editor);
	}

	/** Marks the restricted components for the shown Phase 2 goal. */
	public void setComponentVisibility(ScienceGoal sg) {
		scienceGoal = sg;
		apply();
	}

	/** No Phase 2 goal is shown: nothing is marked. */
	public void resetColourMapping() {
		scienceGoal = null;
		apply();
	}

	@Override
	public void userAuthenticated(String userId, Set<String> roles) {
		// userId and roles are ignored; apply asks the role helper afresh.
		apply();
	}

	/**
	 * Whether the goal's spectral setup was already changed in a major way (receiver band or number
	 * of windows) from the proposal's goal of the same name.
	 */
	public boolean isPreExistingP2GMajorEditsInPlace(ScienceGoal sg) {
		try {
			ObsProposal proposal = sg.getObsProposal();
			// Without a proposal, nothing is compared and the result is false.
			for (ScienceGoal p1 : proposal == null ? new ScienceGoal[0] : proposal.getAbstractScienceGoalScienceGoal()) {
				// The goal itself is skipped, and only the first other goal with the same name is
				// compared.
				if (p1 != sg && p1.getName().equals(sg.getName())) {
					SpectralSetupParameters a = sg.getSpectralSetupParameters();
					SpectralSetupParameters b = p1.getSpectralSetupParameters();
					return a.getReceiverBand() != b.getReceiverBand()
							|| a.getScienceSpectralWindowCount() != b.getScienceSpectralWindowCount();
				}
			}
		} catch (UnknownEntityException e) {
			// no proposal: nothing to compare with
		}
		return false;
	}

	private void apply() {
		// Components are marked only while a Phase 2 goal is shown and the user lacks P2G. In
		// every other case, the marks are cleared.
		boolean restricted = scienceGoal != null && scienceGoal.isPhase2ScienceGoal() && !RoleDirectoryServiceHelper.isUserP2G();
		for (Editor editor : editors) {
			mark(editor, restricted);
		}
	}

	/** Marks the restricted components of an editor and of the editors inside it. */
	private static void mark(View view, boolean restricted) {
		if (view instanceof Editor) {
			for (JComponent c : ((Editor) view).getUserRestrictedEditableComponents()) {
				// A null background makes the component use its parent's background again.
				c.setBackground(restricted ? RESTRICTED : null);
			}
		}
		// Editors nested in a registered editor are marked too, even if they were never
		// registered.
		for (View sub : view.getSubViews()) {
			mark(sub, restricted);
		}
	}
}
