package alma.obsprep.services.network.roledirectory;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The role directory: which roles a user has. Stand-in for the observatory's directory: it knows
 * the user named by the system property ot.user, with the roles listed in ot.roles (comma
 * separated, such as "P2G,CONTACT_SCIENTIST"); other users have no roles.
 */
public class RoleDirectoryService {

	public static final String USER_PROPERTY = "ot.user";
	public static final String ROLES_PROPERTY = "ot.roles";
	/** Phase 2 group member: may edit Phase 2 programs. */
	public static final String ROLE_P2G = "P2G";
	/** Contact scientist of projects. */
	public static final String ROLE_CONTACT_SCIENTIST = "CONTACT_SCIENTIST";

	/**
	 * Copy-on-write means a listener can be added while userAuthenticated is looping; that loop
	 * sees the list as it was when it started.
	 */
	private static final List<UserAuthenticatesListener> LISTENERS = new CopyOnWriteArrayList<>();

	public static void addUserAuthenticatesListener(UserAuthenticatesListener listener) {
		LISTENERS.add(listener);
	}

	/** Records the signed-in user and tells the listeners. */
	public static void userAuthenticated(String userId, Set<String> roles) {
		// The helper is updated before any listener is told, so listeners that query it see the
		// new user.
		RoleDirectoryServiceHelper.setUser(userId, roles);
		for (UserAuthenticatesListener l : LISTENERS) {
			l.userAuthenticated(userId, roles);
		}
	}

	/** The roles of a user. */
	public Set<String> getRoles(String userId) {
		// The match is exact and case-sensitive. If ot.user is unset, every user gets no roles.
		if (userId == null || !userId.equals(System.getProperty(USER_PROPERTY))) {
			return Collections.emptySet();
		}
		// For example, " p2g, ,contact_scientist" gives {P2G, CONTACT_SCIENTIST}. Blank entries
		// are dropped, and the listed order is kept.
		return Arrays.stream(System.getProperty(ROLES_PROPERTY, "").split(","))
				.map(String::trim).filter(s -> !s.isEmpty()).map(String::toUpperCase)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
}
