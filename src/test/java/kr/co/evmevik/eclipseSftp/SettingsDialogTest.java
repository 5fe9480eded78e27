package kr.co.evmevik.eclipseSftp;

import static kr.co.evmevik.eclipseSftp.TestSupport.click;
import static kr.co.evmevik.eclipseSftp.TestSupport.field;
import static kr.co.evmevik.eclipseSftp.TestSupport.messages;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SettingsDialogTest {

	@TempDir
	Path serverRoot;
	@TempDir
	Path local;
	private SshServer server;
	private Shell shell;
	private ActionDialogClass dialog;
	private IPreferenceStore store;

	@BeforeEach
	public void openDialog() throws Exception {
		TestSupport.clearPreferences();
		TestSupport.closeMessagesAsTheyOpen();
		server = TestSupport.startSftpServer(serverRoot);
		store = Activator.getDefault().getPreferenceStore();
		openNewDialog();
	}

	private void openNewDialog() {
		shell = new Shell(Display.getCurrent());
		dialog = new ActionDialogClass(shell);
		shell.open();
	}

	@AfterEach
	public void closeDialog() throws Exception {
		shell.dispose();
		server.stop(true);
	}

	private void type(String textField, String value) throws Exception {
		((Text) field(dialog, textField)).setText(value);
	}

	private void selectServer(int index) throws Exception {
		Tree tree = field(dialog, "serverTree");
		TreeItem root = field(dialog, "serverTreeItem");
		tree.setSelection(index < 0 ? root : root.getItem(index));
		click(tree);
	}

	private void selectPath(int index) throws Exception {
		ListViewer paths = field(dialog, "configPathListViewer");
		paths.getList().select(index);
		click(paths.getList());
	}

	private void registerServer(String name, String port, String password) throws Exception {
		selectServer(-1);
		type("configHostNameText", name);
		type("configHostText", "127.0.0.1");
		type("configPortText", port);
		type("configUserNameText", "tester");
		type("configUserPasswordText", password);
		click(field(dialog, "btnSetSave"));
	}

	private void savePath(int index, String name, String localPath, String serverPath, String backup) throws Exception {
		selectPath(index);
		type("configPathNameText", name);
		type("configLocalPathText", localPath);
		type("configServerPathText", serverPath);
		((Combo) field(dialog, "configPathBackupCombo")).setText(backup);
		click(field(dialog, "btnSetPathSave"));
	}

	private String port() {
		return String.valueOf(server.getPort());
	}

	@Test
	public void registersServersThatPassTheConnectionTest() throws Exception {
		registerServer("first", port(), "secret");
		registerServer("second", port(), "secret");

		assertEquals(List.of("저장되었습니다.", "저장되었습니다."), messages);
		assertEquals("first,second", store.getString("configHostNameList"));
		assertEquals("second", store.getString("configHostNameText1"));
		assertEquals(port(), store.getString("configPortText1"));
		assertEquals("tester", store.getString("configUserNameText1"));
		assertEquals("second", ((TreeItem) field(dialog, "serverTreeItem")).getItem(1).getText());
	}

	@Test
	public void refusesIncompleteServersAndPaths() throws Exception {
		registerServer("", port(), "secret");
		registerServer("first", port(), "wrong");
		registerServer("first", port(), "secret");
		registerServer("first", port(), "secret");
		registerServer("noport", "", "secret");
		assertEquals("22", ((Text) field(dialog, "configPortText")).getText(), messages.toString());

		selectServer(0);
		savePath(0, "web", "", "/up", "백업 안함");
		savePath(0, "web", local.toString(), "", "백업 안함");
		savePath(0, "", local.toString(), "/up", "백업 안함");

		assertEquals(List.of("이름을 입력하여 주세요.",
				"SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.",
				"저장되었습니다.",
				"이미 등록된 이름 정보입니다. 다른 이름을 입력해 주세요.",
				"SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.",
				"폴더위치(로컬)을 입력하여 주세요.",
				"폴더위치(서버)를 입력하여 주세요.",
				"이름을 입력하여 주세요."), messages);
		assertEquals("first", store.getString("configHostNameList"));
		assertEquals("", store.getString("configPathNameList0"));
	}

	@Test
	public void editsAndDeletesServersKeepingTheOthersSettings() throws Exception {
		registerServer("first", port(), "secret");
		selectServer(0);
		savePath(0, "a", local.toString(), "/a", "백업 안함");
		registerServer("second", port(), "secret");
		selectServer(1);
		savePath(0, "b1", local.toString(), "/b1", "백업 안함");
		savePath(0, "b2", local.toString(), "/b2", "서버에 백업");

		selectServer(1);
		assertEquals("127.0.0.1", ((Text) field(dialog, "configHostText")).getText());
		type("configHostNameText", "renamed");
		click(field(dialog, "btnSetSave"));
		selectServer(0);
		click(field(dialog, "btnSetDelete"));

		assertTrue(messages.containsAll(List.of("수정되었습니다.", "삭제되었습니다.")));
		assertEquals("renamed", store.getString("configHostNameList"));
		assertEquals("renamed", store.getString("configHostNameText0"));
		assertEquals(port(), store.getString("configPortText0"));
		assertEquals("b1,b2", store.getString("configPathNameList0"));
		assertEquals("/b2", store.getString("configServerPathText0_2"));
		assertEquals("서버에 백업", store.getString("configPathBackupCombo0_2"));
		assertEquals("", store.getString("configHostNameText1"));
		assertEquals("", store.getString("configPathNameList1"));
		TreeItem root = field(dialog, "serverTreeItem");
		assertEquals(1, root.getItemCount());
	}

	@Test
	public void savesEditsAndDeletesPathsOfAServer() throws Exception {
		registerServer("first", port(), "secret");
		selectServer(0);
		savePath(0, "web", local.toString(), "/web", "서버에 백업");
		savePath(0, "api", local.toString(), "/api", "백업 안함");
		selectPath(2);
		assertEquals("/api", ((Text) field(dialog, "configServerPathText")).getText());
		savePath(2, "api", local.toString(), "/api2", "백업 안함");
		selectPath(1);
		click(field(dialog, "btnSetPathDelete"));

		assertEquals(List.of("저장되었습니다.", "저장되었습니다.", "저장되었습니다.", "저장되었습니다.", "삭제되었습니다."), messages);
		assertEquals("api", store.getString("configPathNameList0"));
		assertEquals("api", store.getString("configPathNameText0_1"));
		assertEquals("/api2", store.getString("configServerPathText0_1"));
		assertEquals(2, ((ListViewer) field(dialog, "configPathListViewer")).getList().getItemCount());
	}

	@Test
	public void settingsLoadIntoANewDialog() throws Exception {
		registerServer("first", port(), "secret");
		selectServer(0);
		savePath(0, "web", local.toString(), "/web", "백업 안함");
		shell.dispose();

		openNewDialog();
		selectServer(0);
		selectPath(1);
		assertEquals("first", ((Text) field(dialog, "configHostNameText")).getText());
		assertEquals(local.toString(), ((Text) field(dialog, "configLocalPathText")).getText());
		assertEquals("백업 안함", ((Combo) field(dialog, "configPathBackupCombo")).getText());
	}

	private void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	private void uploadFolder(String backup) throws Exception {
		registerServer("first", port(), "secret");
		selectServer(0);
		savePath(0, "web", local.toString(), "/up", backup);
		selectServer(0);
		selectPath(1);
		messages.clear();
		click(field(dialog, "btnSetPathUpload"));
	}

	@Test
	public void uploadsTheFolderAfterMovingTheServersFilesToABackup() throws Exception {
		write(serverRoot.resolve("up/a.txt"), "old a");
		write(serverRoot.resolve("up/sub/b.txt"), "old b");
		write(local.resolve("a.txt"), "new a");
		write(local.resolve("sub/b.txt"), "new b");
		write(local.resolve("sub/deeper/c.txt"), "new c");

		uploadFolder("서버에 백업");

		assertEquals(List.of("종료되었습니다.\nBackup File : 2, Upload File : 3"), messages);
		assertEquals("new a", Files.readString(serverRoot.resolve("up/a.txt")));
		assertEquals("new b", Files.readString(serverRoot.resolve("up/sub/b.txt")));
		assertEquals("new c", Files.readString(serverRoot.resolve("up/sub/deeper/c.txt")));
		File[] backups = serverRoot.resolve("up/backup").toFile().listFiles();
		assertEquals(1, backups.length);
		assertTrue(backups[0].getName().matches("\\d{8}_\\d{6}_" + InetAddress.getLocalHost().getHostName()));
		assertEquals("old a", Files.readString(backups[0].toPath().resolve("a.txt")));
		assertEquals("old b", Files.readString(backups[0].toPath().resolve("sub/b.txt")));
	}

	@Test
	public void uploadsWithoutBackupAndNothingWhenTheLoginIsRefused() throws Exception {
		write(serverRoot.resolve("up/old.txt"), "old");
		write(local.resolve("a.txt"), "new a");

		uploadFolder("백업 안함");
		assertEquals(List.of("종료되었습니다.\nBackup File : 0, Upload File : 1"), messages);
		assertTrue(Files.exists(serverRoot.resolve("up/old.txt")));
		assertFalse(Files.exists(serverRoot.resolve("up/backup")));

		Files.delete(serverRoot.resolve("up/a.txt"));
		type("configUserPasswordText", "wrong");
		messages.clear();
		click(field(dialog, "btnSetPathUpload"));
		assertEquals(List.of("SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요."), messages);
		assertFalse(Files.exists(serverRoot.resolve("up/a.txt")));
	}
}
