/*
 * Works the settings dialog against an Apache MINA SFTP server from TestSupport to check how
 * servers and their paths are saved, edited, deleted and loaded, and how a folder upload with or
 * without a backup behaves. Each test starts from cleared settings and a fresh server and dialog;
 * results are read from the preference store, the secure storage, the dialog's widgets, the files
 * under serverRoot and the texts of the closed message dialogs.
 */
package kr.co.evmevik.eclipseSftp;

import static kr.co.evmevik.eclipseSftp.TestSupport.messages;
import static kr.co.evmevik.eclipseSftp.TestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SettingsDialogTest {

	/**
	 * Must equal the protocol text in the dialog's protocol combo.
	 */
	static final String SFTP = "SFTP - SSH File Transfer Protocol";

	@TempDir
	Path serverRoot;
	@TempDir
	Path local;
	private SshServer server;
	private DialogDriver ui;
	private IPreferenceStore store;

	@BeforeEach
	public void openDialog() throws Exception {
		TestSupport.clearPreferences();
		TestSupport.closeMessagesAsTheyOpen();
		// The server is started before the dialog opens, since registering a server tests the
		// connection to it.
		server = TestSupport.startSftpServer(serverRoot);
		store = Activator.getDefault().getPreferenceStore();
		ui = new DialogDriver();
	}

	@AfterEach
	public void closeDialog() throws Exception {
		ui.shell.dispose();
		server.stop(true);
	}

	/**
	 * Every server registered here points at the same test server, so all of them pass the
	 * connection test when the password is right.
	 */
	private void registerServer(String name, String password) throws Exception {
		ui.registerServer(name, SFTP, server.getPort(), password);
	}

	@Test
	public void registersServersThatPassTheConnectionTest() throws Exception {
		registerServer("first", "secret");
		registerServer("second", "secret");

		assertEquals(List.of("저장되었습니다.", "저장되었습니다."), messages);
		assertEquals("first,second", store.getString("configHostNameList"));
		assertEquals("second", store.getString("configHostNameText1"));
		assertEquals(String.valueOf(server.getPort()), store.getString("configPortText1"));
		assertEquals("tester", store.getString("configUserNameText1"));
		// The password is kept out of the preference store: the store holds an empty value while
		// Activator.getPassword reads it back from secure storage.
		assertEquals("", store.getString("configUserPasswordText1"));
		assertEquals("secret", Activator.getPassword("configUserPasswordText1"));
		// The tree shows registered servers in order below the root item, so the second server is
		// child 1.
		assertEquals("second", ((TreeItem) ui.widget("serverTreeItem")).getItem(1).getText());
	}

	@Test
	public void refusesIncompleteServersAndPaths() throws Exception {
		// An empty name is refused first, a wrong password fails the connection test, and a second
		// "first" is refused as a duplicate; only the third attempt saves.
		registerServer("", "secret");
		registerServer("first", "wrong");
		registerServer("first", "secret");
		registerServer("first", "secret");
		// With the port left empty the field shows "22" afterwards, and no SFTP server answers
		// there, so this attempt fails the connection test.
		ui.registerServer("noport", SFTP, -1, "secret");
		assertEquals("22", ui.text("configPortText"));

		ui.selectServer(0);
		// Each path save leaves one field empty, local path, server path, then name, and each is
		// refused with its own message, in that order.
		ui.savePath(0, "web", "", "/up", "백업 안함");
		ui.savePath(0, "web", local.toString(), "", "백업 안함");
		ui.savePath(0, "", local.toString(), "/up", "백업 안함");

		assertEquals(List.of("이름을 입력하여 주세요.",
				"SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.",
				"저장되었습니다.",
				"이미 등록된 이름 정보입니다. 다른 이름을 입력해 주세요.",
				"SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.",
				"폴더위치(로컬)을 입력하여 주세요.",
				"폴더위치(서버)를 입력하여 주세요.",
				"이름을 입력하여 주세요."), messages);
		assertEquals("first", store.getString("configHostNameList"));
		// Keys for a server's paths carry the server's index, and server 0 has no path saved.
		assertEquals("", store.getString("configPathNameList0"));
	}

	@Test
	public void editsAndDeletesServersKeepingTheOthersSettings() throws Exception {
		registerServer("first", "secret");
		ui.selectServer(0);
		// Path keys take the form serverIndex_pathIndex with path indexes starting at 1, so the
		// second path of server 1 is stored under 1_2.
		ui.savePath(0, "a", local.toString(), "/a", "백업 안함");
		registerServer("second", "secret");
		ui.selectServer(1);
		ui.savePath(0, "b1", local.toString(), "/b1", "백업 안함");
		ui.savePath(0, "b2", local.toString(), "/b2", "서버에 백업");

		ui.selectServer(1);
		assertEquals("127.0.0.1", ui.text("configHostText"));
		ui.type("configHostNameText", "renamed");
		// Saving with a server selected edits it in place rather than adding a new one.
		ui.press("btnSetSave");
		ui.selectServer(0);
		// Deleting server 0 moves "renamed" down to index 0 with its port and both paths, and
		// empties every key of index 1.
		ui.press("btnSetDelete");

		assertTrue(messages.containsAll(List.of("수정되었습니다.", "삭제되었습니다.")));
		assertEquals("renamed", store.getString("configHostNameList"));
		assertEquals("renamed", store.getString("configHostNameText0"));
		assertEquals(String.valueOf(server.getPort()), store.getString("configPortText0"));
		assertEquals("b1,b2", store.getString("configPathNameList0"));
		assertEquals("/b2", store.getString("configServerPathText0_2"));
		assertEquals("서버에 백업", store.getString("configPathBackupCombo0_2"));
		assertEquals("", store.getString("configHostNameText1"));
		assertEquals("", store.getString("configPathNameList1"));
		// Only one server is left below the tree's root.
		assertEquals(1, ((TreeItem) ui.widget("serverTreeItem")).getItemCount());
	}

	@Test
	public void aServerMovedUpByADeleteKeepsItsOwnPaths() throws Exception {
		registerServer("first", "secret");
		registerServer("second", "secret");
		ui.selectServer(1);
		ui.savePath(0, "b", local.toString(), "/b", "백업 안함");
		registerServer("third", "secret");
		ui.selectServer(0);
		ui.press("btnSetDelete");

		assertEquals("second,third", store.getString("configHostNameList"));
		// After "first" is deleted, "second" moves to index 0 and takes its path "b" with it,
		// while "third" at index 1 keeps having none.
		assertEquals("b", store.getString("configPathNameList0"));
		assertEquals("", store.getString("configPathNameList1"));
	}

	@Test
	public void savesEditsAndDeletesPathsOfAServer() throws Exception {
		registerServer("first", "secret");
		ui.selectServer(0);
		ui.savePath(0, "web", local.toString(), "/web", "서버에 백업");
		ui.savePath(0, "api", local.toString(), "/api", "백업 안함");
		// Row 2 is the second saved path, "api", because row 0 of the list is not a saved path.
		ui.selectPath(2);
		assertEquals("/api", ui.text("configServerPathText"));
		// Saving with an existing row selected overwrites that path: "api" keeps its name and gets
		// the server path "/api2".
		ui.savePath(2, "api", local.toString(), "/api2", "백업 안함");
		ui.selectPath(1);
		// Deleting row 1, "web", moves "api" from path index 2 to 1, and the list keeps two rows:
		// row 0 and "api".
		ui.press("btnSetPathDelete");

		assertEquals(List.of("저장되었습니다.", "저장되었습니다.", "저장되었습니다.", "저장되었습니다.", "삭제되었습니다."), messages);
		assertEquals("api", store.getString("configPathNameList0"));
		assertEquals("api", store.getString("configPathNameText0_1"));
		assertEquals("/api2", store.getString("configServerPathText0_1"));
		assertEquals(2, ((ListViewer) ui.widget("configPathListViewer")).getList().getItemCount());
	}

	@Test
	public void settingsLoadIntoANewDialog() throws Exception {
		registerServer("first", "secret");
		ui.selectServer(0);
		ui.savePath(0, "web", local.toString(), "/web", "백업 안함");
		// Settings live in the preference store, not in the dialog, so a new dialog must show the
		// same server and path.
		ui.shell.dispose();

		ui = new DialogDriver();
		ui.selectServer(0);
		ui.selectPath(1);
		assertEquals("first", ui.text("configHostNameText"));
		assertEquals(local.toString(), ui.text("configLocalPathText"));
		assertEquals("/web", ui.text("configServerPathText"));
	}

	@Test
	public void uploadsTheFolderAfterMovingTheServersFilesToABackup() throws Exception {
		// The server folder already holds two files that the upload overwrites, and the local
		// folder adds a third in a deeper folder.
		write(serverRoot.resolve("up/a.txt"), "old a");
		write(serverRoot.resolve("up/sub/b.txt"), "old b");
		write(local.resolve("a.txt"), "new a");
		write(local.resolve("sub/b.txt"), "new b");
		write(local.resolve("sub/deeper/c.txt"), "new c");

		ui.uploadFolder(SFTP, server.getPort(), local.toString(), "/up", "서버에 백업");

		// Two backups are reported for the two files on the server before the upload, and three
		// uploads for the local files.
		assertEquals(List.of("종료되었습니다.\nBackup File : 2, Upload File : 3"), messages);
		assertEquals("new a", Files.readString(serverRoot.resolve("up/a.txt")));
		assertEquals("new b", Files.readString(serverRoot.resolve("up/sub/b.txt")));
		assertEquals("new c", Files.readString(serverRoot.resolve("up/sub/deeper/c.txt")));
		File[] backups = serverRoot.resolve("up/backup").toFile().listFiles();
		assertEquals(1, backups.length);
		// Only one backup folder is made, named by the date, the time to the second and the local
		// host name.
		assertTrue(backups[0].getName().matches("\\d{8}_\\d{6}_" + InetAddress.getLocalHost().getHostName()));
		assertEquals("old a", Files.readString(backups[0].toPath().resolve("a.txt")));
		assertEquals("old b", Files.readString(backups[0].toPath().resolve("sub/b.txt")));
	}

	@Test
	public void uploadsWithoutBackupAndNothingWhenTheLoginIsRefused() throws Exception {
		write(serverRoot.resolve("up/old.txt"), "old");
		write(local.resolve("a.txt"), "new a");

		// Without a backup, other server files stay where they are, no backup folder is made, and
		// the missing "/up/new" folder is made for the upload.
		ui.uploadFolder(SFTP, server.getPort(), local.toString(), "/up/new", "백업 안함");
		assertEquals(List.of("종료되었습니다.\nBackup File : 0, Upload File : 1"), messages);
		assertEquals("new a", Files.readString(serverRoot.resolve("up/new/a.txt")));
		assertTrue(Files.exists(serverRoot.resolve("up/old.txt")));
		assertFalse(Files.exists(serverRoot.resolve("up/backup")));

		Files.delete(serverRoot.resolve("up/new/a.txt"));
		// The upload takes the password from the dialog's field, so a wrong one in the field makes
		// the connection fail although the saved password is right.
		ui.type("configUserPasswordText", "wrong");
		messages.clear();
		ui.press("btnSetPathUpload");
		assertEquals(List.of("SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요."), messages);
		// Nothing is written after a failed login.
		assertFalse(Files.exists(serverRoot.resolve("up/new/a.txt")));
	}

	@Test
	public void refusesAnUploadWhenTheServersHostKeyChanged() throws Exception {
		write(local.resolve("a.txt"), "new a");
		ui.uploadFolder(SFTP, server.getPort(), local.toString(), "/up", "백업 안함");
		assertEquals("new a", Files.readString(serverRoot.resolve("up/a.txt")));

		Files.delete(serverRoot.resolve("up/a.txt"));
		int port = server.getPort();
		server.stop(true);
		// A new server on the same port with a new host key stands for a changed server; the
		// plug-in refuses the connection and writes nothing.
		server = TestSupport.startSftpServer(serverRoot, port, Files.createTempDirectory("other").resolve("hostkey"));
		messages.clear();
		ui.press("btnSetPathUpload");
		assertEquals(List.of("SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요."), messages);
		assertFalse(Files.exists(serverRoot.resolve("up/a.txt")));
	}
}
