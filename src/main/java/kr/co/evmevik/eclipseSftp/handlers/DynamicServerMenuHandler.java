/*
 * Builds context-menu entries that send selected workspace resources to servers registered in the
 * plugin preference store. Each fill call adds one cascade item per registered host, with one
 * sub-item per registered path name or a placeholder showing a registration message. Choosing a
 * path item records serverIndex and pathIndex, reads the page selection, and loads that server's
 * and path's settings from indexed preference keys for each selected object. Folders go by FTP or
 * SFTP per the protocol setting and files by SFTP, each optionally backed up first, and the summed
 * counts end in the console and a dialog.
 */
package kr.co.evmevik.eclipseSftp.handlers;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import kr.co.evmevik.ecipseSftp.util.DateUtil;
import kr.co.evmevik.ecipseSftp.util.FtpUploadUtil;
import kr.co.evmevik.ecipseSftp.util.MessageDialogUtil;
import kr.co.evmevik.ecipseSftp.util.SftpUploadUtil;
import kr.co.evmevik.eclipseSftp.Activator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 *	Context Menu 추출용 Class 
 */
public class DynamicServerMenuHandler extends ContributionItem {
	/**
	 * These fields are read once, when the item is constructed; a listener reads the page's
	 * selection when its item is chosen.
	 */
	private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	private final IWorkbenchPage activePage = window.getActivePage();
	private final IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
	/**
	 * Absolute file-system location of the workspace root, prefixed to workspace-relative file
	 * paths in the file branch.
	 */
	private final String absoluteWorkspacePath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
	
	/**
	 * Set by a path item's listener just before it builds preference keys, and shared by every
	 * listener this item creates.
	 */
	private int serverIndex = 0;
	private int pathIndex = 0;
	
	public DynamicServerMenuHandler() {
	}
	
	public DynamicServerMenuHandler(String id) {
		super(id);
	}
	
	/**
	 * The index argument is not used: server items are appended after the menu's existing items,
	 * and the no-server placeholder goes in at position 0.
	 */
	@Override
	public void fill(Menu menu, int index) {
		loadServerInfos(menu);
	}
	
	/**
	 * Context Menu에 파일(폴더) 전송을 위한 메뉴 구성하는 메서드
	 * @param contextMenu
	 */
	private void loadServerInfos(Menu contextMenu) {
		//등록된 서버 목록 추출
		String[] hostArr = preferenceStore.getString("configHostNameList").split(",");
		// Computed once per fill in yyyyMMdd_HHmmss form, so every backup started from the same
		// menu build uses the same folder name.
		final String dateTime = DateUtil.getDateString("yyyyMMdd") + "_" + DateUtil.getDateString("HHmmss");
		
		/*
		 * 업로드 등록 정보에 따라 Context Menu 구성
		 * hostIndex에 따라 등록된 업로드 path에 대한 정보를 가져와서 해당 path별 업로드 메뉴 생성함
		 */
		//등록된 정보가 없는 경우 등록 메뉴 생성함
		if(!hostArr[0].equals("")) {
			// String.split on an unset preference yields one empty element, so an empty host list
			// takes the else branch; the loop index i is the server number used in every
			// per-server key.
			for(int i=0; i<hostArr.length; i++) {
				// An empty entry comes from a stray comma.
				if(hostArr[i].equals("")) {
					continue;
				}
				
				// Comma-separated path names for server i, where the name at position j becomes
				// sub-item j and its settings live under keys ending in i_(j+1).
				String configPathNameList = preferenceStore.getString("configPathNameList"+i);
				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE, contextMenu.getItemCount());
				item.setMenu(new Menu(contextMenu));
				item.setText(hostArr[i]);
	            
				//하위 메뉴 생성
				if(!configPathNameList.equals("")) {
					String[] pathArr = configPathNameList.split(",");
					for(int j=0; j<pathArr.length; j++) {
						MenuItem subMenu = new MenuItem(item.getMenu(), SWT.CASCADE, j);
						subMenu.setText(pathArr[j]);
						
						subMenu.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Indexes are recovered from item texts, not from i and j, so with
								// duplicate names the last matching position wins.
								final MenuItem eventOccurPathItem = (MenuItem) e.widget;
								final MenuItem[] pathItems = eventOccurPathItem.getParent().getItems();
								
								final MenuItem eventOccurServerItem = eventOccurPathItem.getParent().getParentItem();
								
								//이벤트가 발생될 떄 서버, 경로 정보에 대해 매칭되는 정보 추출하기 위해 인덱스 정보 저장
								for (int i = 0; i < pathItems.length; i++) {
									if(pathItems[i].getText().equals(eventOccurPathItem.getText())) {
										pathIndex = i;
									}
								}
								
								// serverIndex is the server's index in the host list.
								for (int i = 0; i < hostArr.length; i++) {
									if(hostArr[i].equals(eventOccurServerItem.getText())) {
										serverIndex = i;
									}
								}
								
								// The selection is read at click time; anything other than a tree
								// selection, and an empty one, ends the listener with no output.
								final ISelection selection = activePage.getSelection();
								if (selection instanceof ITreeSelection) {
									String hostText;
									String portText;
									String userNameText;
									String userPasswordText;
									String configLocalPathText;
									String serverPathText;
									String localPathText;
									String configPathBackupComboText;
	
									Object[] selectedObjects = ((IStructuredSelection) selection).toArray();
									if(selectedObjects.length > 0) {
										Activator.getConsoleStream().println("File Upload 시작 ======================================================================================================== " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
										// Counts add up over all selected objects and are reported
										// only once the loop finishes.
										int backupFileCnt = 0;
										int uploadFileCnt = 0;
										
										for (int i = 0; i < selectedObjects.length; i++) {
											Object selectedObject = selectedObjects[i];
											// A null resource is not an IContainer, so it falls to
											// the file branch.
											IResource resource = (selectedObject instanceof IJavaElement) ? ((IJavaElement) selectedObject).getResource() : Adapters.adapt(selectedObject, IResource.class);
											
											// Projects, packages and folders are sent as a
											// whole folder upload.
											if(resource instanceof IContainer) {
												Activator.getConsoleStream().println("upload 시작 : " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
												Activator.getConsoleStream().println("File Upload 시작 ======================================================================================================== " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
												// Settings are reread for each object from indexed
												// keys, e.g. serverIndex 0 and pathIndex 1 read
												// configHostText0 and configLocalPathText0_2.
												hostText = preferenceStore.getString("configHostText"+serverIndex);
												portText = preferenceStore.getString("configPortText"+serverIndex);
												userNameText = preferenceStore.getString("configUserNameText"+serverIndex);
												userPasswordText = Activator.getPassword("configUserPasswordText"+serverIndex);
												// The regex replaces each single backslash with a
												// slash, so Windows locations match the slash form
												// of the resource path below.
												configLocalPathText = preferenceStore.getString("configLocalPathText"+serverIndex+"_"+(pathIndex+1)).replaceAll("\\\\", "/");
												String absoluteFullPath = resource.getLocation().toString();
												localPathText = absoluteFullPath.replaceAll("\\\\", "/");
												// Relies on the resource path starting with the
												// configured local path, cutting off only its
												// length: "C:/ws/proj" and "C:/ws/proj/src/pkg" give
												// "/src/pkg".
												String serverPathPackageText = localPathText.substring(configLocalPathText.length(), localPathText.length());
												serverPathText = preferenceStore.getString("configServerPathText"+serverIndex+"_"+(pathIndex+1));
												configPathBackupComboText = preferenceStore.getString("configPathBackupCombo"+serverIndex+"_"+(pathIndex+1));
												// Backup runs only when the combo value equals this
												// exact label; any other value, empty included,
												// skips it.
												if(configPathBackupComboText.equals("서버에 백업")) {
													// Backup folder is "/backup/" plus dateTime, then
													// "_" and the local host name when the lookup
													// succeeds.
													String serverBackupPathText = "/backup/" + dateTime;
													try {
														// If the host name lookup fails, the backup folder
														// is named by the date alone.
														serverBackupPathText += "_" + InetAddress.getLocalHost().getHostName();
													} catch (UnknownHostException e1) {
														e1.printStackTrace();
													}
													
													//백업 업로드
													if(!SftpUploadUtil.sftpUploadFileBackup(window.getShell(), hostText, portText, userNameText, userPasswordText, localPathText, serverPathText, serverPathPackageText, serverBackupPathText)) {
														// A failed folder backup returns from the listener:
														// the upload, the remaining objects and the summary
														// dialog are all skipped.
														Activator.getConsoleStream().println("upload backup 오류 종료 : " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS) + " - SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
														MessageDialogUtil.callMessageDialog(window.getShell(), "SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
														return;
													}
													// The count is read from the utility's static field
													// after the call.
													backupFileCnt += SftpUploadUtil.backupFileCnt;
												}
												
												//폴더 업로드
												if(preferenceStore.getString("configProtocolCombo"+serverIndex).equals("FTP - File Transfer Protocol")) {
													// The target is the configured server path plus the
													// package subpath, e.g. "/app" + "/src/pkg" gives
													// "/app/src/pkg".
													if(!FtpUploadUtil.ftpUploadFolderTest(window.getShell(), hostText, portText, userNameText, userPasswordText, localPathText, serverPathText + serverPathPackageText)) {
														Activator.getConsoleStream().println("upload 오류 종료 : " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS) + " - FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
														MessageDialogUtil.callMessageDialog(window.getShell(), "FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
														return;
													}
													uploadFileCnt += FtpUploadUtil.uploadFileCnt;
												} else if(!SftpUploadUtil.sftpUploadFolderTest(window.getShell(), hostText, portText, userNameText, userPasswordText, localPathText, serverPathText + serverPathPackageText)) {
													Activator.getConsoleStream().println("upload 오류 종료 : " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS) + " - SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
													MessageDialogUtil.callMessageDialog(window.getShell(), "SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
													return;
												} else {
													uploadFileCnt += SftpUploadUtil.uploadFileCnt;
												}
											} else {
												/*
												 * 파일인 경우
												 */
												File file;
												if(selectedObject instanceof IJavaElement) {
													// Java elements are handled by the path of their resource and
													// other objects as plain files.
													IJavaElement obj = (IJavaElement) selectedObject;
													IPath ipath = obj.getPath();
													file = ipath.toFile();
												} else { 
													// Non-Java objects are cast to the workspace File
													// class, whose requestPath gives the
													// workspace-relative path.
													org.eclipse.core.internal.resources.File obj = (org.eclipse.core.internal.resources.File) selectedObject;
													IPath ipath = obj.requestPath();
													file = ipath.toFile();
												}
	
												// Only paths that are not directories are sent in
												// this branch.
												if(!file.isDirectory()) {
													hostText = preferenceStore.getString("configHostText"+serverIndex);
													portText = preferenceStore.getString("configPortText"+serverIndex);
													userNameText = preferenceStore.getString("configUserNameText"+serverIndex);
													userPasswordText = Activator.getPassword("configUserPasswordText"+serverIndex);
													configLocalPathText = preferenceStore.getString("configLocalPathText"+serverIndex+"_"+(pathIndex+1)).replaceAll("\\\\", "/");
													// The workspace-relative path is joined to the
													// workspace location, e.g. "/ws" and
													// "/proj/src/A.java" give "/ws/proj/src/A.java".
													String absoluteFullPath = absoluteWorkspacePath + file.getPath();
													localPathText = absoluteFullPath.replaceAll("\\\\", "/");
													String serverPathPackageText = localPathText.substring(configLocalPathText.length(), localPathText.length());
													serverPathText = preferenceStore.getString("configServerPathText"+serverIndex+"_"+(pathIndex+1));
													configPathBackupComboText = preferenceStore.getString("configPathBackupCombo"+serverIndex+"_"+(pathIndex+1));
													if(configPathBackupComboText.equals("서버에 백업")) {
														String serverBackupPathText = "/backup/" + dateTime;
														try {
															serverBackupPathText += "_" + InetAddress.getLocalHost().getHostName();
														} catch (UnknownHostException e1) {
															e1.printStackTrace();
														}
														// Unlike folders, a failed file backup is not
														// reported, and the upload below still runs.
														if(SftpUploadUtil.sftpUploadFileBackup(window.getShell(), hostText, portText, userNameText, userPasswordText, localPathText, serverPathText, serverPathPackageText, serverBackupPathText)) {
															backupFileCnt += SftpUploadUtil.backupFileCnt;
														}
													}
													
													// Files use the SFTP calls whatever the protocol
													// setting, passing the server path and package
													// subpath separately.
													if(SftpUploadUtil.sftpUploadFileTest(window.getShell(), hostText, portText, userNameText, userPasswordText, localPathText, serverPathText, serverPathPackageText)) {
														uploadFileCnt += SftpUploadUtil.uploadFileCnt;
													} else {
														// A failed file upload only prints a line, and the
														// loop goes on with the next object.
														Activator.getConsoleStream().println("실패..");
													}
												}
											}
										}
										
										Activator.getConsoleStream().println("File Upload 종료 ======================================================================================================== " + DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
										Activator.getConsoleStream().println("Backup File : " + backupFileCnt + ", Upload File : " + uploadFileCnt);
										// The dialog repeats the console totals and appears only
										// when no folder step returned early.
										MessageDialogUtil.callMessageDialog(window.getShell(), "종료되었습니다.\nBackup File : " + backupFileCnt + ", Upload File : " + uploadFileCnt);
									}
								}
							}
						});
					}
				} else {
					// A server with no path names gets one placeholder sub-item that shows the
					// registration message.
					MenuItem subMenu = new MenuItem(item.getMenu(), SWT.CASCADE, 0);
					subMenu.setText("등록 필요");
					subMenu.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							MessageDialogUtil.callMessageDialog(window.getShell(), "등록이 필요합니다. 등록 메뉴에서 등록하여 주세요.");
						}
					});
				}
			}
		} else { //등록된 정보가 없는 경우
			// With no servers at all, a single placeholder cascade goes at position 0 with a
			// sub-item showing the same message.
			MenuItem item = new MenuItem(contextMenu, SWT.CASCADE, 0);
			item.setText("등록 필요");
			item.setMenu(new Menu(contextMenu));
			
			MenuItem subMenu = new MenuItem(item.getMenu(), SWT.CASCADE, 0);
			subMenu.setText("등록 필요");
			subMenu.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					MessageDialogUtil.callMessageDialog(window.getShell(), "등록이 필요합니다. 등록 메뉴에서 등록하여 주세요.");
				}
			});
		}	
	}
}
