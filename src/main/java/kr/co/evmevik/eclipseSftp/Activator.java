package kr.co.evmevik.eclipseSftp;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 플러그인 Activator : 설정(preference store)과 "Eclipse Sftp" 콘솔을 제공
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that window and the
	 * static helpers below work only while the bundle is active.
	 */
	private static Activator plugin;
	private static MessageConsoleStream consoleStream;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * 서버 비밀번호 : secure storage 에 암호화되어 있고, 없으면 이전에 preference store 에 저장된 값
	 */
	public static String getPassword(String key) {
		try {
			// Secure storage wins. The preference store value is only the fallback, so a password
			// kept there earlier still loads.
			return SecurePreferencesFactory.getDefault().node(getDefault().getBundle().getSymbolicName()).get(key, getDefault().getPreferenceStore().getString(key));
		} catch (StorageException e) {
			getConsoleStream().println(e.toString());
			return "";
		}
	}

	/**
	 * 서버 비밀번호를 preference store 가 아닌 secure storage 에 암호화하여 저장
	 */
	public static void setPassword(String key, String password) {
		try {
			ISecurePreferences storage = SecurePreferencesFactory.getDefault();
			storage.node(getDefault().getBundle().getSymbolicName()).put(key, password, true);
			storage.flush();
			// Resetting the plain preference removes its old copy, so the password then lives only
			// in secure storage.
			getDefault().getPreferenceStore().setToDefault(key);
		} catch (Exception e) {
			getConsoleStream().println(e.toString());
		}
	}

	/**
	 * Console view 에 한 번 등록되는 "Eclipse Sftp" 콘솔의 출력 stream
	 */
	public static synchronized MessageConsoleStream getConsoleStream() {
		// The method is synchronized, so this check registers and shows the console only once.
		if (consoleStream == null) {
			MessageConsole console = new MessageConsole("Eclipse Sftp", null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
			consoleStream = console.newMessageStream();
		}
		return consoleStream;
	}
}
