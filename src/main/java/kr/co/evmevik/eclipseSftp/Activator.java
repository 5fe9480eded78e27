package kr.co.evmevik.eclipseSftp;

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
	 * Console view 에 한 번 등록되는 "Eclipse Sftp" 콘솔의 출력 stream
	 */
	public static synchronized MessageConsoleStream getConsoleStream() {
		if (consoleStream == null) {
			MessageConsole console = new MessageConsole("Eclipse Sftp", null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
			consoleStream = console.newMessageStream();
		}
		return consoleStream;
	}
}
