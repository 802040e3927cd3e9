package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;

import java.io.IOException;
import java.util.Set;

import lombok.Getter;

/**
 * Signs the user in. Stand-in for the observatory's sign-in service: the user is the one named by
 * the system property ot.user; without it nobody is signed in, and whatever needs a signed-in user
 * (storing to the project repository) is refused.
 */
public class UserAuthenticator {

	private final RoleDirectoryService roleDirectory;
	/** The signed-in user, or null. */
	@Getter
	private volatile String userId;

	public UserAuthenticator(RoleDirectoryService roleDirectory) {
		this.roleDirectory = roleDirectory;
	}

	/** Signs in the configured user, once; tells the role directory's listeners. */
	public synchronized String authenticate() throws IOException {
		// Synchronized, so concurrent calls sign in only once. userId is volatile, so getUserId
		// reads it without the lock.
		if (userId != null) {
			return userId;
		}
		String user = System.getProperty(RoleDirectoryService.USER_PROPERTY, "").trim();
		// The property is trimmed, so a blank value counts as no user.
		if (user.isEmpty()) {
			throw new IOException("Nobody is signed in: start the program with -D" + RoleDirectoryService.USER_PROPERTY + "=USER");
		}
		Set<String> roles = roleDirectory.getRoles(user);
		// Set only after the roles are fetched. If getRoles throws, nobody is signed in and a
		// later call tries again.
		userId = user;
		Log.logger(this).info("Signed in as " + user + (roles.isEmpty() ? "" : " with roles " + roles));
		RoleDirectoryService.userAuthenticated(user, roles);
		return user;
	}
}
