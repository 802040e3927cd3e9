package alma.obsprep.services.network.roledirectory;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.Collections;
import java.util.Set;

/**
 * The signed-in user and the user's roles, for the checks of the GUI.
 */
public final class RoleDirectoryServiceHelper {

	/**
	 * These are volatile so a sign-in recorded on one thread is seen by GUI threads.
	 */
	private static volatile String userId;
	private static volatile Set<String> roles = Collections.emptySet();

	private RoleDirectoryServiceHelper() {
	}

	static void setUser(String user, Set<String> userRoles) {
		userId = user;
		// A null role set becomes empty. Set.copyOf makes an unmodifiable copy, so later changes
		// to the caller's set do not show here.
		roles = userRoles == null ? Collections.emptySet() : Set.copyOf(userRoles);
	}

	/** The signed-in user, or null. */
	public static String getUserId() {
		return userId;
	}

	public static boolean hasRole(String role) {
		// Role names must match exactly, in case too.
		return roles.contains(role);
	}

	/** True when the signed-in user is a member of the Phase 2 group. */
	public static boolean isUserP2G() {
		return hasRole(RoleDirectoryService.ROLE_P2G);
	}

	/** True when the signed-in user is a contact scientist and not the project's PI. */
	public static boolean isContactScientist(ObsProject project) {
		if (!hasRole(RoleDirectoryService.ROLE_CONTACT_SCIENTIST)) {
			return false;
		}
		// A contact scientist who is also the project's PI counts as not being a contact
		// scientist.
		return !isPrincipalInvestigator(project);
	}

	/** True when the signed-in user is the PI of the project's proposal. */
	public static boolean isPrincipalInvestigator(ObsProject project) {
		Investigator pi = null;
		try {
			ObsProposal proposal = project.getObsProposal();
			pi = proposal == null ? null : proposal.getPrincipalInvestigator();
		} catch (UnknownEntityException e) {
			return false;
		}
		// With no signed-in user, nobody is PI.
		return pi != null && userId != null && userId.equals(pi.getUserId());
	}
}
