/*
 * Opens and tracks a connection to an IBM i system for one user and prepares its job for later
 * calls. Helpers built with a session id store their connection in a static map shared by all
 * instances. getAs400 then reads it from that map rather than from the transient field, so it
 * still works after the helper is serialized. disconnectAll empties the map for every session at
 * once.
 */
package nl.quarara.matching;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.User;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class LoginHelper implements Serializable {
	
	private static final long serialVersionUID = 8973337108500650844L;
	
	public static final String LOGINHELPER = LoginHelper.class.getName();
	public static final String LICENSECHECKER = ProjectLicenseChecker.class.getName();
	
	/**
	 * Shared by all helpers and threads; maps a session id to its connection.
	 */
	private static Map<String, AS400Enhanced> sessions = Collections.synchronizedMap(new HashMap<String, AS400Enhanced>());

	/**
	 * Transient, so it is null after deserialization; with a session id the connection comes from
	 * sessions instead.
	 */
	private transient AS400Enhanced as400;
	private String sessionId;
	private String system;
	private String user;
	private String password;
	private String library = null;
	private boolean passwordExpired;

	public LoginHelper(String system, String user, String password, String library) {
		this(null, system, user, password, library);
	}

	public LoginHelper(String sessionId, String system, String user, String password, String library) {
		this.sessionId = sessionId;
		this.system = system;
		this.user = user;
		this.password = password;
		this.library = library;
	}

	/**
	 * Returns null on success or an error message. Reuses an existing connection and only
	 * registers a new one in sessions.
	 */
	public String login() {
		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}
		String message = null;
		try {
			if (as400 == null) {
				as400 = AS400ConnectionManager.instance().getNonNullConnection(system, user, password);
				if (sessionId != null) {
					sessions.put(sessionId, as400);
				}
			}
			// Sets up the job and its library list. A failure here is only logged, so login still
			// returns null.
			try {
				CommandCall cmd = new CommandCall(as400);
				cmd.run("CHGJOB INQMSGRPY(*DFT)");
				cmd.run("ADDLIBLE QGPL");
				if (library != null) {
					cmd.run("RMVLIBLE " + library);
					cmd.run("ADDLIBLE " + library);
				}
			} catch (Exception e) {
				Log.error(e);
			}

		} catch (UnknownHostException uhe) {
			message = LanguageHelper.getString("nl.quarara.matching.language", "unknow_host") + ": " + system;
		} catch (AS400SecurityException e) {
			message = e.getMessage();
			// The flag is true only when the security error carries return code 7.
			passwordExpired = 7 == e.getReturnCode();
		} catch (Exception e) {
			message = e.getMessage();
		}
		return message;
	}

	public String getUserDescription() throws Exception {
		return new User(getAs400(), user).getDescription();
	}

	/**
	 * Looks up an object of type MSGQ named after the trimmed user in QUSRSYS. Element 0 holds its
	 * text attribute, or "". Element 1 holds "" or an error message, either an unknown-user text
	 * or the exception's message.
	 */
	public String[] getUserDescription(String user) throws Exception {
		String[] result = {"", ""};
		
		try {
			ObjectDescription objDesc = new ObjectDescription(getAs400(), "QUSRSYS", user.trim(), "MSGQ");

			if (objDesc != null && objDesc.exists()) {
				result[0] = (String) objDesc.getValue(203);
				if (result[0] == null) {
					result[0] = "";
				}
			} else {
				result[1] = LanguageHelper.getString("nl.quarara.matching.ui", "invalid_username" );
			}
		} catch (Exception e) {
			result[1] = e.getMessage();
		}
		return result;
	}
	/**
	 * Disconnects the services, returns the connection to the manager with the password and drops
	 * the session entry.
	 */
	public void logout() {
		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}
		AS400Enhanced as400 = getAs400();
		if (as400 != null) {
			as400.disconnectAllServices();
		}
		AS400ConnectionManager.instance().returnConnection(getAs400(), password);

		if (sessionId != null) {
			sessions.remove(sessionId);
		}

	}

	public static void disconnectAll() {
		// Iterating a synchronized map requires holding its lock by hand; the lock also keeps
		// other threads from adding entries before clear.
		synchronized (sessions) {
			Iterator iterator = sessions.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				AS400Enhanced as400 = (AS400Enhanced) entry.getValue();
				as400.disconnectAllServices();
			}
			sessions.clear();
		}
	}

	public String getPassword() {
		return password;
	}

	public String getSystem() {
		return system;
	}

	public String getUser() {
		return user;
	}

	public String getLibrary() {
		return library;
	}

	/**
	 * With a session id, a missing map entry, as after disconnectAll or logout, throws
	 * "connection_lost" instead of returning null.
	 */
	public AS400Enhanced getAs400() {
		if (sessionId == null) {
			return as400;
		} else {
			AS400Enhanced as400 = sessions.get(sessionId);
			if (as400 == null) {
				throw new RuntimeException("connection_lost");
			}
			return as400;
		}
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}
	
}
