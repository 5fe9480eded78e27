/*
 * Tests the right-click upload menu of DynamicServerMenuHandler: settings are written straight
 * into the preference store, resources are selected in Project Explorer or Package Explorer, the
 * menu is filled, and a path item is clicked to upload to an SFTP server from TestSupport. Each
 * test gets a "web" project holding index.html and css/site.css; results are checked in the closed
 * message dialogs and under serverRoot. The menu, the server and all projects are removed after
 * each test.
 */
package kr.co.evmevik.eclipseSftp.handlers;

import static kr.co.evmevik.eclipseSftp.TestSupport.write;
import static kr.co.evmevik.eclipseSftp.TestSupport.click;
import static kr.co.evmevik.eclipseSftp.TestSupport.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import kr.co.evmevik.eclipseSftp.Activator;
import kr.co.evmevik.eclipseSftp.TestSupport;

import org.apache.sshd.server.SshServer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DynamicServerMenuHandlerTest {

	/**
	 * The closing message of an upload, with the backup count first and the upload count second.
	 */
	private static final String DONE = "종료되었습니다.\nBackup File : %d, Upload File : %d";

	@TempDir
	Path serverRoot;
	private SshServer server;
	private IPreferenceStore store;
	private IProject web;
	private Menu menu;

	@BeforeEach
	public void setUp() throws Exception {
		TestSupport.clearPreferences();
		TestSupport.closeMessagesAsTheyOpen();
		server = TestSupport.startSftpServer(serverRoot);
		store = Activator.getDefault().getPreferenceStore();
		web = ResourcesPlugin.getWorkspace().getRoot().getProject("web");
		web.create(null);
		web.open(null);
		// The files differ in text from what tests put on the server, so an upload can be told
		// from old content.
		create(web.getFile("index.html"), "index v2");
		web.getFolder("css").create(true, true, null);
		create(web.getFile("css/site.css"), "site v2");
		// A first menu exists so select and tearDown always have one to dispose.
		menu = new Menu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	@AfterEach
	public void tearDown() throws Exception {
		menu.dispose();
		server.stop(true);
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, true, null);
		}
	}

	private static void create(IFile file, String text) throws Exception {
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
	}

	/** Registers servers as the settings dialog does: names in order, fields under their index. */
	private void registerServers(String... names) {
		// Names go in one comma-separated list, and each server's fields under keys ending in its
		// index.
		store.setValue("configHostNameList", String.join(",", names));
		for (int i = 0; i < names.length; i++) {
			store.setValue("configHostNameText" + i, names[i]);
			store.setValue("configHostText" + i, "127.0.0.1");
			store.setValue("configPortText" + i, String.valueOf(server.getPort()));
			store.setValue("configUserNameText" + i, "tester");
			// The password goes into the plain preference store; Activator.getPassword reads that
			// value when secure storage holds none for the key.
			store.setValue("configUserPasswordText" + i, "secret");
		}
	}

	private void registerPath(int serverIndex, String name, IProject project, String backup) {
		// Each server gets one path, stored as path 1 with the server path "/up" and the project's
		// folder on disk as local path.
		store.setValue("configPathNameList" + serverIndex, name);
		store.setValue("configPathNameText" + serverIndex + "_1", name);
		store.setValue("configLocalPathText" + serverIndex + "_1", project.getLocation().toString());
		store.setValue("configServerPathText" + serverIndex + "_1", "/up");
		store.setValue("configPathBackupCombo" + serverIndex + "_1", backup);
	}

	/** Selects the elements in a view as a user does, then fills a new menu the way the workbench does. */
	private void select(String viewId, Object... elements) throws Exception {
		selectInView(viewId, elements);
		// The old menu is disposed and a new one filled, as each right-click builds the menu
		// afresh.
		menu.dispose();
		menu = new Menu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		new DynamicServerMenuHandler().fill(menu, 0);
	}

	private static void selectInView(String viewId, Object... elements) throws Exception {
		ISetSelectionTarget view = (ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(viewId);
		// selectReveal sets the view's selection, which the upload reads when a path item is
		// clicked.
		view.selectReveal(new StructuredSelection(elements));
	}

	/** A Java project with the source folder src, the class folder classes and the package com.example. */
	private static IPackageFragment javaPackage(IProject project) throws Exception {
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The Java nature makes Package Explorer show the project as a Java project.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		project.getFolder("classes").create(true, true, null);
		// src is a source folder and classes a library folder, so a file under classes shows as a
		// class file element in Package Explorer.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newLibraryEntry(project.getFolder("classes").getFullPath(), null, null) }, null);
		return javaProject.getPackageFragmentRoot(src).createPackageFragment("com.example", true, null);
	}

	private static List<String> texts(Menu menu) {
		return Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
	}

	private void choose(int serverItem, int pathItem) {
		// Clicks item pathItem in the submenu of server item serverItem.
		click(menu.getItem(serverItem).getMenu().getItem(pathItem));
	}

	private String onServer(String path) throws Exception {
		return Files.readString(serverRoot.resolve(path));
	}

	private Path backupFolder() {
		File[] backups = serverRoot.resolve("up/backup").toFile().listFiles();
		// Exactly one backup folder must exist below up/backup.
		assertEquals(1, backups.length);
		return backups[0].toPath();
	}

	@Test
	public void asksForARegistrationWhenNoServerIsRegistered() throws Exception {
		select(PROJECT_EXPLORER, web.getFile("index.html"));

		// With no server registered, the menu holds a single item asking for a registration, and
		// clicking it shows the registration message.
		assertEquals(List.of("등록 필요"), texts(menu));
		choose(0, 0);
		assertEquals(List.of("등록이 필요합니다. 등록 메뉴에서 등록하여 주세요."), messages);
	}

	private static final String PROJECT_EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";
	private static final String PACKAGE_EXPLORER = "org.eclipse.jdt.ui.PackageExplorer";

	@Test
	public void listsEveryServerAndUsesTheSettingsOfTheChosenOne() throws Exception {
		registerServers("nopath", "second");
		// Server 0 gets a user the test server refuses, so a successful upload shows that the
		// settings of server 1, the clicked one, were used.
		store.setValue("configUserNameText0", "nobody");
		registerPath(1, "web", web, "백업 안함");
		select(PROJECT_EXPLORER, web.getFile("index.html"));

		assertEquals(List.of("nopath", "second"), texts(menu));
		// A server without paths gets a submenu with only the registration item.
		assertEquals(List.of("등록 필요"), texts(menu.getItem(0).getMenu()));
		assertEquals(List.of("web"), texts(menu.getItem(1).getMenu()));
		choose(1, 0);
		assertEquals(List.of(String.format(DONE, 0, 1)), messages);
		assertEquals("index v2", onServer("up/index.html"));
	}

	@Test
	public void uploadsSelectedFilesBelowTheServerFolderAfterABackup() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("java");
		IPackageFragment pkg = javaPackage(project);
		ICompilationUnit hello = pkg.createCompilationUnit("Hello.java", "class Hello {}", true, null);
		create(project.getFile("readme.txt"), "readme");
		// Only Hello.java is on the server before the upload, so one backup is reported and two
		// files uploaded.
		write(serverRoot.resolve("up/src/com/example/Hello.java"), "old hello");
		registerServers("first");
		registerPath(0, "java", project, "서버에 백업");

		// A compilation unit and a plain file are selected together, and each keeps its path
		// relative to the project below "/up".
		select(PACKAGE_EXPLORER, hello, project.getFile("readme.txt"));
		choose(0, 0);

		assertEquals(List.of(String.format(DONE, 1, 2)), messages);
		assertEquals("class Hello {}", onServer("up/src/com/example/Hello.java"));
		assertEquals("readme", onServer("up/readme.txt"));
		assertEquals("old hello", Files.readString(backupFolder().resolve("src/com/example/Hello.java")));

		messages.clear();
		Files.delete(serverRoot.resolve("up/src/com/example/Hello.java"));
		store.setValue("configPathBackupCombo0_1", "백업 안함");
		// Selecting the package uploads the one file it holds, now without a backup.
		select(PACKAGE_EXPLORER, pkg);
		choose(0, 0);
		assertEquals(List.of(String.format(DONE, 0, 1)), messages);
		assertEquals("class Hello {}", onServer("up/src/com/example/Hello.java"));
	}

	@Test
	public void uploadsAFolderOrTheProjectBelowTheServerFolderAfterABackup() throws Exception {
		write(serverRoot.resolve("up/css/site.css"), "site v1");
		registerServers("first");
		registerPath(0, "web", web, "서버에 백업");

		// The selected folder keeps its name below "/up", so site.css arrives at up/css/site.css
		// and not up/site.css.
		select(PROJECT_EXPLORER, web.getFolder("css"));
		choose(0, 0);

		assertEquals(List.of(String.format(DONE, 1, 1)), messages);
		assertEquals("site v2", onServer("up/css/site.css"));
		assertEquals("site v1", Files.readString(backupFolder().resolve("css/site.css")));
		assertFalse(Files.exists(serverRoot.resolve("up/site.css")));

		messages.clear();
		store.setValue("configPathBackupCombo0_1", "백업 안함");
		// The project on disk is refreshed before it is selected as a whole.
		web.refreshLocal(IResource.DEPTH_INFINITE, null);
		select(PROJECT_EXPLORER, web);
		choose(0, 0);
		// Only the backup count is checked, because the project folder also holds files Eclipse
		// makes, such as .project, so the upload count is not fixed.
		assertTrue(messages.get(0).startsWith("종료되었습니다.\nBackup File : 0"), messages.toString());
		assertEquals("index v2", onServer("up/index.html"));
		assertEquals("site v2", onServer("up/css/site.css"));
	}

	@Test
	public void uploadsAClassFileSelectedInPackageExplorer() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("java");
		javaPackage(project);
		create(project.getFile("classes/Lib.class"), "lib class");
		registerServers("first");
		registerPath(0, "java", project, "백업 안함");

		// JavaCore.create on a file in the library folder gives its class file element, the
		// element Package Explorer shows for it.
		select(PACKAGE_EXPLORER, JavaCore.create(project.getFile("classes/Lib.class")));
		choose(0, 0);

		assertEquals(List.of(String.format(DONE, 0, 1)), messages);
		assertEquals("lib class", onServer("up/classes/Lib.class"));
	}

	@Test
	public void uploadsTheSelectionCurrentWhenThePathIsChosen() throws Exception {
		registerServers("first");
		registerPath(0, "web", web, "백업 안함");
		select(PROJECT_EXPLORER, web.getFile("index.html"));
		// The selection changes after the menu is filled but before the click, and only the file
		// selected at the click is uploaded.
		selectInView(PROJECT_EXPLORER, web.getFile("css/site.css"));
		choose(0, 0);

		assertEquals("site v2", onServer("up/css/site.css"));
		assertFalse(Files.exists(serverRoot.resolve("up/index.html")));
	}
}
