package kr.co.evmevik.eclipseSftp;

import static kr.co.evmevik.eclipseSftp.TestSupport.write;
import static kr.co.evmevik.eclipseSftp.TestSupport.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import kr.co.evmevik.eclipseSftp.handlers.DynamicServerMenuHandler;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.AuthorizationRequest;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FtpUploadTest {

	/**
	 * Must equal the protocol text offered by the dialog's protocol combo, as choose sets the
	 * combo by text.
	 */
	static final String FTP = "FTP - File Transfer Protocol";

	@TempDir
	Path serverRoot;
	@TempDir
	Path local;
	private FtpServer server;
	private int port;
	private DialogDriver ui;

	@BeforeEach
	public void startServer() throws Exception {
		// Clearing the saved settings first makes each new server land at index 0, and closing
		// messages must be set up before any save or upload opens one.
		TestSupport.clearPreferences();
		TestSupport.closeMessagesAsTheyOpen();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real port can only be read from the
		// listener after the server starts.
		listener.setPort(0);
		Listener ftpListener = listener.createListener();
		factory.addListener("default", ftpListener);
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(new User() {
			public String getName() { return "tester"; }
			public String getPassword() { return "secret"; }
			public List<Authority> getAuthorities() { return List.of(); }
			public List<Authority> getAuthorities(Class<? extends Authority> type) { return List.of(); }
			// The request is returned as it came rather than null, so no request of this user is
			// refused.
			public AuthorizationRequest authorize(AuthorizationRequest request) { return request; }
			public int getMaxIdleTime() { return 0; }
			public boolean getEnabled() { return true; }
			// The user's home is the temporary folder, so paths such as "/up" on the server land
			// below serverRoot.
			public String getHomeDirectory() { return serverRoot.toString(); }
		});
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = ftpListener.getPort();
		ui = new DialogDriver();
	}

	@AfterEach
	public void stopServer() throws Exception {
		// The dialog shell is disposed first, then the server stopped, then every project deleted
		// so a later test can create a project named "web" again.
		ui.shell.dispose();
		server.stop();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, true, null);
		}
	}

	@Test
	public void savesAnFtpServerOnlyWhenTheLoginSucceeds() throws Exception {
		// The wrong password must fail the login check and save nothing, so the second attempt
		// under the same name is not refused as a duplicate.
		ui.registerServer("ftp", FTP, port, "wrong");
		ui.registerServer("ftp", FTP, port, "secret");

		assertEquals(List.of("FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.", "저장되었습니다."), messages);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Only one name in the list shows that the failed attempt stored no server.
		assertEquals("ftp", store.getString("configHostNameList"));
		// Server settings are stored under keys ending in the server's index, and this one is
		// server 0.
		assertEquals(FTP, store.getString("configProtocolCombo0"));
	}

	@Test
	public void uploadsAFolderWithItsSubfoldersOverFtp() throws Exception {
		write(local.resolve("a.txt"), "a");
		write(local.resolve("sub/b.txt"), "b");
		write(local.resolve("sub/deeper/c.txt"), "c");

		// With no backup chosen, the upload must report 0 backups and count all three files,
		// including the two in nested subfolders.
		ui.uploadFolder(FTP, port, local.toString(), "/up", "백업 안함");

		assertEquals(List.of("종료되었습니다.\nBackup File : 0, Upload File : 3"), messages);
		// Each file keeps its path relative to the local folder below the server folder, so
		// sub/deeper/c.txt ends up at up/sub/deeper/c.txt.
		assertEquals("a", Files.readString(serverRoot.resolve("up/a.txt")));
		assertEquals("b", Files.readString(serverRoot.resolve("up/sub/b.txt")));
		assertEquals("c", Files.readString(serverRoot.resolve("up/sub/deeper/c.txt")));
	}

	@Test
	public void uploadsAFolderChosenInTheRightClickMenuOverFtp() throws Exception {
		IProject web = ResourcesPlugin.getWorkspace().getRoot().getProject("web");
		web.create(null);
		web.open(null);
		web.getFolder("css").create(true, true, null);
		web.getFile("css/site.css").create(new ByteArrayInputStream("site".getBytes()), true, null);
		ui.registerServer("ftp", FTP, port, "secret");
		ui.selectServer(0);
		// The saved local path is the project's folder on disk, so a resource chosen in the
		// project can be placed relative to it.
		ui.savePath(0, "web", web.getLocation().toString(), "/up", "백업 안함");
		// The dialog is closed before the menu is used, so the upload reads the stored settings
		// rather than the dialog's fields.
		ui.shell.dispose();
		Files.createDirectory(serverRoot.resolve("up"));

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		((ISetSelectionTarget) window.getActivePage().showView("org.eclipse.ui.navigator.ProjectExplorer"))
				.selectReveal(new StructuredSelection(web.getFolder("css")));
		Menu menu = new Menu(window.getShell());
		// The handler fills the menu with one item per server, each with a submenu of its paths;
		// item 0 of item 0 is the "web" path of server 0.
		new DynamicServerMenuHandler().fill(menu, 0);
		messages.clear();
		TestSupport.click(menu.getItem(0).getMenu().getItem(0));
		menu.dispose();

		assertEquals(List.of("종료되었습니다.\nBackup File : 0, Upload File : 1"), messages);
		// The folder's name is kept below the server path, so css/site.css arrives at
		// up/css/site.css.
		assertEquals("site", Files.readString(serverRoot.resolve("up/css/site.css")));
	}
}
