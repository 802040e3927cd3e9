package alma.obsprep.services.network.roledirectory;

import java.util.Set;

/**
 * Told when a user has signed in, with the user's roles.
 */
@FunctionalInterface
public interface UserAuthenticatesListener {

	/**
	 * This runs on the thread that reported the sign-in, after RoleDirectoryServiceHelper holds
	 * the new user and roles.
	 */
	void userAuthenticated(String userId, Set<String> roles);
}
