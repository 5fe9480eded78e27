/*
 * Supplies what the workbench tests share: a recorder that reads and closes the plug-in's message
 * dialogs, clearing of the plug-in's saved settings, reflective access to private fields, clicks
 * that run Selection listeners, and an in-process SFTP server. The message recorder and the SFTP
 * host key file are static and outlive single tests, so tests call closeMessagesAsTheyOpen and
 * clearPreferences at the start of each test and read messages afterwards.
 */
package kr.co.evmevik.eclipseSftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpFileSystemAccessor;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemProxy;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** Helpers of the workbench tests: an in-process SFTP server, the modal messages, the dialog's widgets. */
public class TestSupport {

	/** Texts of the plug-in's message dialogs, closed as soon as they open. */
	public static final List<String> messages = new ArrayList<>();
	/**
	 * Set once the timer runs, so later tests only clear the list and never add a second timer.
	 */
	private static boolean closing;

	public static void closeMessagesAsTheyOpen() {
		messages.clear();
		if (closing) {
			return;
		}
		closing = true;
		Display display = Display.getCurrent();
		// Every 50 ms the timer looks for visible shells titled "Confirm Message", records the
		// text and closes them; it schedules itself again, so it runs as long as the display does.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && "Confirm Message".equals(shell.getText())) {
						messages.add(textOf(shell));
						shell.close();
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Searches depth first and returns the first label with text, or null if the composite holds
	 * none.
	 */
	private static String textOf(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Label && !((Label) child).getText().isEmpty()) {
				return ((Label) child).getText();
			}
			if (child instanceof Composite && textOf((Composite) child) != null) {
				return textOf((Composite) child);
			}
		}
		return null;
	}

	public static void clearPreferences() throws Exception {
		// Clears the plug-in's instance preferences, which back its preference store, and removes
		// its node from secure storage, so no server or password is left from an earlier test.
		InstanceScope.INSTANCE.getNode("kr.co.evmevik.eclipseSftp").clear();
		SecurePreferencesFactory.getDefault().node("kr.co.evmevik.eclipseSftp").removeNode();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields of the owner's own class, not of its superclasses,
		// and throws if the name is wrong.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	public static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	public static void click(Widget widget) {
		// Runs the widget's Selection listeners at once with an empty event, without a real mouse
		// click.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** The host key of the test servers: the plug-in keeps the key it first saw for a port. */
	private static Path hostKeyFile;

	/** An SFTP server on 127.0.0.1 whose user "tester" (password "secret") sees root as "/". */
	public static SshServer startSftpServer(Path root) throws Exception {
		// One key file is made on the first call and reused, so every server from this method
		// shows the same host key to the plug-in.
		if (hostKeyFile == null) {
			hostKeyFile = Files.createTempDirectory("sshd").resolve("hostkey");
		}
		// Port 0 lets the system pick a free port, which callers read from getPort.
		return startSftpServer(root, 0, hostKeyFile);
	}

	public static SshServer startSftpServer(Path root, int port, Path hostKeyFile) throws Exception {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(hostKeyFile);
		// A 256-bit EC key is generated into the file if missing, then read from it on later
		// starts.
		hostKey.setAlgorithm("EC");
		hostKey.setKeySize(256);
		server.setKeyPairProvider(hostKey);
		// Only "tester" with "secret" may log in, so a wrong password fails the plug-in's
		// connection test.
		server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
		// OpenSSH takes a folder path that ends in "/", as the plug-in sends it; MINA's SFTP does not
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory.Builder()
				.withFileSystemAccessor(new SftpFileSystemAccessor() {
					public Path resolveLocalFilePath(SftpSubsystemProxy subsystem, Path rootDir, String remotePath) throws IOException {
						// A trailing slash is removed from any path longer than "/", so "/up/"
						// resolves as "/up" while the root "/" stays as it is.
						return SftpFileSystemAccessor.super.resolveLocalFilePath(subsystem, rootDir,
								remotePath.length() > 1 && remotePath.endsWith("/") ? remotePath.substring(0, remotePath.length() - 1) : remotePath);
					}
				}).build()));
		// Each session sees the given root folder as "/".
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		// the backup opens an "exec" channel without a command: it ends at once
		server.setCommandFactory((channel, command) -> new Command() {
			private ExitCallback exit;
			public void setInputStream(InputStream in) {}
			public void setOutputStream(OutputStream out) {}
			public void setErrorStream(OutputStream err) {}
			public void setExitCallback(ExitCallback callback) { exit = callback; }
			public void start(ChannelSession channel, Environment env) { exit.onExit(0); }
			public void destroy(ChannelSession channel) {}
		});
		server.start();
		return server;
	}
}
