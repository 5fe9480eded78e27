/*
 * Builds an SWT window that keeps FTP/SFTP server entries and, for each server, named
 * local-to-server folder mappings as string keys in the plugin preference store, and uploads a
 * chosen mapping. Selecting a tree item or a path list row loads its keys into the form. Save and
 * Delete then route to the add, update or delete methods, depending on whether a placeholder row
 * or a saved entry is selected. processIndex and processPathIndex carry the current positions
 * between listeners and methods and double as key suffixes, so a name's position in its
 * comma-joined list must equal its suffix.
 */
package kr.co.evmevik.eclipseSftp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import kr.co.evmevik.ecipseSftp.util.DateUtil;
import kr.co.evmevik.ecipseSftp.util.FtpUploadUtil;
import kr.co.evmevik.ecipseSftp.util.MessageDialogUtil;
import kr.co.evmevik.ecipseSftp.util.SftpUploadUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/* 서버(FTP/SFTP) 및 Path 설정을 관리하고 로컬 폴더를 서버로 업로드(선택 시 서버 백업)하는 다이얼로그 */

public class ActionDialogClass{
	/**
	 * Holds every saved setting as a string. A key that was never written reads as an empty
	 * string, which the list-splitting code below treats as "no entries".
	 */
	private IPreferenceStore preferenceStore;                   /*system 변수*/
	
	private Tree serverTree;                                                  /*Tree*/
	/**
	 * Placeholder root item whose children are the saved servers in configHostNameList order.
	 * indexOf on it gives a child's position, which is also that server's key suffix. For the root
	 * itself indexOf returns -1, which the listeners treat as registering a new server.
	 */
	private TreeItem serverTreeItem;
	
	private TabFolder configTabFolder;                              /*일반 Server 설정*/
	private TabItem configTabItemOne;
	
	private Text configHostNameText;
	private Text configHostText;
	private Text configPortText;
	private Button btnSetSave;
	private Button btnSetDelete;
	private Combo configProtocolCombo;
	private Combo configLoginStyleCombo;
	private Text configUserNameText;
	private Text configUserPasswordText;
	
	/**
	 * Rows are PathModelClass items. Position 0 is always the new-path placeholder, and position n
	 * shows the path stored under key slot n for the current server, so list positions and path
	 * key suffixes must stay aligned.
	 */
	private ListViewer configPathListViewer;                    /*Path 설정*/
	private TabFolder configPathTabFolder;
	private TabItem configPathTabItemOne;
	private Text configPathNameText;
	private Text configLocalPathText;
	private Text configServerPathText;
	private Combo configPathBackupCombo;
	private Button btnSetPathBrowse;
	private Button btnSetPathSave;
	private Button btnSetPathDelete;
	private Button btnSetPathUpload;
	
	/**
	 * 0-based position of the selected server under serverTreeItem, or -1 for the root or no
	 * selection. It is the suffix of every per-server key and is also the server index used by the
	 * path buttons.
	 */
	private int processIndex = 0;
	/**
	 * 1-based position of the selected row in the path list. While the placeholder is selected, it
	 * holds the item count instead, which is the next free path slot.
	 */
	private int processPathIndex = 0;
	/**
	 * Sets the title and a 640x800 size on the given shell, then a two-column grid. The tree and
	 * the server tab fill the first row, and the path list and the path tab fill the second.
	 */
	public ActionDialogClass(Shell parent){           /*초기 생성자*/
		parent.setText("Eclipse Sftp");
		parent.setSize(640,800);
		parent.setLayout(new GridLayout(2,false));
		
		createContents(parent);
	}
	
	/**
	 * Widgets are created in the order the parent's two-column grid places them: tree, server tab,
	 * path list, path tab. Each listener reads the shared index fields and form widgets at event
	 * time.
	 */
	private void createContents(final Composite parent){             /*Display 구성정의*/
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		serverTree = new Tree(parent,SWT.BORDER);                    /*Server Tree 설정*/
		serverTree.setHeaderVisible(false);
		serverTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Loads the selected server's stored keys into the form and rebuilds the path list from
		// configPathNameList plus its index. Selecting the root resets the form for a new
		// registration instead.
		serverTree.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				// The root is not its own child, so selecting it yields -1 here. getSelection()[0]
				// assumes at least one item is selected when the event arrives.
				processIndex = serverTreeItem.indexOf(serverTree.getSelection()[0]);
				if(processIndex >= 0){
					configHostNameText.setText(preferenceStore.getString("configHostNameText"+processIndex));
					
					configHostText.setText(preferenceStore.getString("configHostText"+processIndex));
					configPortText.setText(preferenceStore.getString("configPortText"+processIndex));
					configProtocolCombo.setText(preferenceStore.getString("configProtocolCombo"+processIndex));
					configLoginStyleCombo.setText(preferenceStore.getString("configLoginStyleCombo"+processIndex));
					configUserNameText.setText(preferenceStore.getString("configUserNameText"+processIndex));
					// The password is read through Activator.getPassword under the same suffixed
					// name, not from the preference store.
					configUserPasswordText.setText(Activator.getPassword("configUserPasswordText"+processIndex));
					
					// Only the label changes. The save handler still chooses add or update from
					// the tree selection, not from this text.
					btnSetSave.setText("수정");
					btnSetDelete.setEnabled(true);
					
					configPathListViewer.getList().removeAll();
					
					// Row 0 is the placeholder, so a name at array index i appears at list
					// position i+1, matching its 1-based key suffix. For example, the second saved
					// path sits at position 2 and reads keys ending in _2.
					Vector<PathModelClass> pathDataList = new Vector<PathModelClass>();
					pathDataList.add(new PathModelClass("내 Path 등록 (신규등록시 클릭)"));
					
					String configPathNameList = preferenceStore.getString("configPathNameList"+processIndex);
					// An empty list is skipped entirely, and blank elements are skipped below, so
					// only real names become rows.
					if(!configPathNameList.equals("")){
						String[] pathArr = configPathNameList.split(",");

						for(int i=0; i<pathArr.length; i++){
							if(!pathArr[i].equals("")){
								pathDataList.add(new PathModelClass(pathArr[i]));
							}
						}
					}

					// The content provider is installed on every server selection.
					// refreshConfigPathListViewer later calls setInput without setting one, so it
					// depends on a server having been selected here first.
					configPathListViewer.setContentProvider(new	IStructuredContentProvider(){
						public	Object[] getElements(Object inputElement){
							return	((Vector<?>)inputElement).toArray();
						}
						public	void dispose(){}
						public	void inputChanged(Viewer viewer,Object oldInput,Object newInput){}
					});
					
					configPathListViewer.setInput(pathDataList);
					
					configPathNameText.setEnabled(true);
					configLocalPathText.setEnabled(true);
					configServerPathText.setEnabled(true);
					btnSetPathBrowse.setEnabled(true);
					configPathBackupCombo.setEnabled(true);
					btnSetPathSave.setEnabled(true);
					btnSetPathUpload.setEnabled(true);
					btnSetPathDelete.setEnabled(true);
				}else{
					// Root placeholder: the form goes back to blanks and the first combo items,
					// and the path list is emptied because no server is chosen.
					configHostNameText.setText("");
				
				    configHostText.setText("");
					configPortText.setText("");
					configProtocolCombo.setText(configProtocolCombo.getItem(0));
					configLoginStyleCombo.setText(configLoginStyleCombo.getItem(0));
					configUserNameText.setText("");
					configUserPasswordText.setText("");
					
					btnSetSave.setText("등록");
					btnSetDelete.setEnabled(false);
					
					configPathListViewer.getList().removeAll();
					
					configPathNameText.setEnabled(false);
					configLocalPathText.setEnabled(false);
					configServerPathText.setEnabled(false);
					btnSetPathBrowse.setEnabled(false);
					configPathBackupCombo.setEnabled(false);
					btnSetPathSave.setEnabled(false);
					btnSetPathUpload.setEnabled(false);
					btnSetPathDelete.setEnabled(false);
				}
				
				// This block runs after both branches, so after any tree click the path controls
				// end up disabled. They come back only when a row in the path list is selected,
				// through that list's listener.
				configPathNameText.setEnabled(false);
				configLocalPathText.setEnabled(false);
				configServerPathText.setEnabled(false);
				btnSetPathBrowse.setEnabled(false);
				configPathBackupCombo.setEnabled(false);
				btnSetPathSave.setEnabled(false);
				btnSetPathDelete.setEnabled(false);
				btnSetPathUpload.setEnabled(false);
			}
		});
		
		// The root is created after the listener is attached. This is fine because the listener
		// reads serverTreeItem only when an event fires.
		serverTreeItem = new TreeItem(serverTree, SWT.NULL);
		serverTreeItem.setText(new String[]{"내 사이트 (신규등록시 클릭)"});
		
		// Initial fill from the stored name list. With no saved servers the key reads empty, and
		// split returns a single empty element, which the blank check skips.
		String[] hostArr = preferenceStore.getString("configHostNameList").split(",");
		
		for(int i=0; i<hostArr.length; i++){
			if(!hostArr[i].equals("")){
				final TreeItem subServerTreeItem = new TreeItem(serverTreeItem, SWT.NULL);
				subServerTreeItem.setText(new String[]{hostArr[i]});
			}
		}
		serverTreeItem.setExpanded(true);
		
		// Controls are added straight to the tab folder in a four-column grid. Each row is a label
		// followed by a field spanning the other three columns.
		configTabFolder = new TabFolder(parent, SWT.NULL);                         /*Server 일반설정 TabFolder*/
		configTabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		configTabFolder.setLayout(new GridLayout(4,false));
		
		configTabItemOne = new TabItem(configTabFolder, SWT.NULL);
		configTabItemOne.setText("일반");
		
		new Label(configTabFolder, SWT.LEFT).setText("이름 :");
		configHostNameText = new Text(configTabFolder, SWT.BORDER);
		configHostNameText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configTabFolder, SWT.LEFT).setText("호스트 :");
		configHostText = new Text(configTabFolder, SWT.BORDER);
		configHostText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configTabFolder, SWT.LEFT).setText("포트:");
		configPortText = new Text(configTabFolder, SWT.BORDER);                  
		configPortText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configTabFolder, SWT.LEFT).setText("프로토콜 :");
		configProtocolCombo = new Combo(configTabFolder, SWT.READ_ONLY);
		// The exact item strings are compared elsewhere, for the default port, the connection test
		// and the upload branch, so changing an item's text changes those decisions too.
		configProtocolCombo.setItems(
				new String[]{"SFTP - SSH File Transfer Protocol","FTP - File Transfer Protocol"});
		configProtocolCombo.setLayoutData(setSpanCntGridData(3));
		configProtocolCombo.setText(configProtocolCombo.getItem(0));
		
		drawSeperateLine(configTabFolder);
		
		new Label(configTabFolder, SWT.LEFT).setText("로그온 유형 :");
		configLoginStyleCombo = new Combo(configTabFolder, SWT.READ_ONLY);
		configLoginStyleCombo.setItems(
				new String[]{"일반"});
		configLoginStyleCombo.setLayoutData(setSpanCntGridData(3));
		configLoginStyleCombo.setText(configLoginStyleCombo.getItem(0));
		
		new Label(configTabFolder, SWT.LEFT).setText("사용자 :");
		configUserNameText =  new Text(configTabFolder, SWT.BORDER);
		configUserNameText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configTabFolder, SWT.LEFT).setText("비밀번호 :");
		configUserPasswordText =  new Text(configTabFolder, SWT.BORDER | SWT.PASSWORD);
		configUserPasswordText.setLayoutData(setSpanCntGridData(3));
		
		drawSeperateLine(configTabFolder);
		
		// An empty filler spanning two columns pushes Save and Delete into columns three and four.
		new Label(configTabFolder, SWT.NULL).setLayoutData(setSpanCntGridData(2));
		
		btnSetSave = new Button(configTabFolder, SWT.PUSH);
		btnSetSave.setText("저장");
		btnSetSave.setLayoutData(setDefaultGridData());
		btnSetSave.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checks run top to bottom and stop at the first empty field, showing a message
				// and saving nothing.
				if(configHostNameText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "이름을 입력하여 주세요.");
					return;
				}else if(configHostText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "IP를 입력하여 주세요.");
					return;
				}else if(configPortText.getText().isEmpty()){
					// An empty port is filled in rather than rejected. It becomes 21 when the FTP
					// item is chosen and 22 otherwise. For example, a blank port with SFTP becomes
					// 22, and that value is what gets stored.
					configPortText.setText(configProtocolCombo.getText().equals("FTP - File Transfer Protocol")?"21":"22");
				}
				if(configProtocolCombo.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "프로토콜을 선택하여 주세요.");
					return;
				}else if(configLoginStyleCombo.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "로그온유형을 선택하여 주세요.");
					return;
				}else if(configUserNameText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "ID를 입력하여 주세요.");
					return;
				}else if(configUserPasswordText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "Password를 입력하여 주세요.");
					return;
				}else if(configProtocolCombo.getText().equals("FTP - File Transfer Protocol") && 
						FtpUploadUtil.ftpConnectionTest(parent, configHostText.getText(), 
				                                        configPortText.getText(), 
				                                        configUserNameText.getText(), 
				                                        configUserPasswordText.getText()) == false){
					// A false connection test with the form values blocks the save. An entry can
					// only be stored or edited while its server accepts the given credentials.
					MessageDialogUtil.callMessageDialog(parent.getShell(), "FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
					return;
				}else if(configProtocolCombo.getText().equals("SFTP - SSH File Transfer Protocol") && 
						SftpUploadUtil.sftpConnectionTest(parent, configHostText.getText(), 
														  configPortText.getText(), 
														  configUserNameText.getText(), 
														  configUserPasswordText.getText()) == false){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
					return;
				}
				
				// No selection gives -1 directly, and selecting the root also gives -1 through
				// indexOf. Both create a new server, while a selected child updates the slot at
				// its position.
				processIndex = (serverTree.getSelection().length == 0)?-1:serverTreeItem.indexOf(serverTree.getSelection()[0]);
				if(processIndex == -1){
					// addServer recomputes the slot from the stored list length, so the -1 passed
					// here never becomes a key suffix.
					addServer(parent,processIndex);
				}else{
					uptServer(parent, processIndex);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		btnSetDelete = new Button(configTabFolder, SWT.PUSH);
		btnSetDelete.setText("삭제");
		btnSetDelete.setLayoutData(setDefaultGridData());
		btnSetDelete.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads the current tree selection. getSelection()[0] requires that an item is
				// selected when the button is pressed.
				processIndex = serverTreeItem.indexOf(serverTree.getSelection()[0]);
				delServer(parent,processIndex);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		new Label(configTabFolder, SWT.NULL).setLayoutData(setSpanCntGridData(2));
		
		// Created on the parent shell, not in a tab, so it takes the first cell of the grid's
		// second row.
		configPathListViewer = new ListViewer(parent);
		configPathListViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		configPathListViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event){
				// Re-read from the list widget on every change. -1 means nothing is selected and 0
				// means the placeholder.
				processPathIndex = configPathListViewer.getList().getSelectionIndex();
				
				configPathNameText.setEnabled(true);
				configLocalPathText.setEnabled(true);
				configServerPathText.setEnabled(true);
				btnSetPathBrowse.setEnabled(true);
				configPathBackupCombo.setEnabled(true);
				btnSetPathSave.setEnabled(true);
				btnSetPathDelete.setEnabled(true);
				// Upload stays off for new-entry mode. It is turned on below only when a saved
				// path is loaded, because upload reads the path fields from the form.
				btnSetPathUpload.setEnabled(false);
				
				// No selection or the placeholder prepares a new entry: fields are cleared and
				// processPathIndex becomes the item count. For example, placeholder plus two paths
				// gives 3, the next free key slot.
				if(processPathIndex == -1 || processPathIndex == 0){
					configPathNameText.setText("");
					configLocalPathText.setText("");
					configServerPathText.setText("");
					configPathBackupCombo.setText(configPathBackupCombo.getItem(0));
					
					btnSetPathDelete.setEnabled(false);
					
					processPathIndex = configPathListViewer.getList().getItemCount();
				}else{
					// Keys combine processIndex from the last tree selection with the list
					// position. For example, server 1 and path row 2 read configPathNameText1_2.
					configPathNameText.setText(preferenceStore.getString("configPathNameText"+processIndex+"_"+processPathIndex));
					configLocalPathText.setText(preferenceStore.getString("configLocalPathText"+processIndex+"_"+processPathIndex));
					configServerPathText.setText(preferenceStore.getString("configServerPathText"+processIndex+"_"+processPathIndex));
					configPathBackupCombo.setText(preferenceStore.getString("configPathBackupCombo"+processIndex+"_"+processPathIndex));
					
					btnSetPathDelete.setEnabled(true);
					btnSetPathUpload.setEnabled(true);
				}
				
			}
		});

		configPathTabFolder = new TabFolder(parent, SWT.NULL);                         /*Path 설정 TabFolder*/
		configPathTabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		configPathTabFolder.setLayout(new GridLayout(4,false));
		
		configPathTabItemOne = new TabItem(configPathTabFolder, SWT.NULL);
		configPathTabItemOne.setText("Path 설정 (사이트를 등록 후 가능)");
		
		new Label(configPathTabFolder, SWT.LEFT).setText("이름 :");
		configPathNameText = new Text(configPathTabFolder, SWT.BORDER);
		// Prefilled from the unsuffixed key, which is separate from the per-server, per-path keys
		// the save methods write. Selecting a path row replaces this text.
		configPathNameText.setText(preferenceStore.getString("configPathNameText"));
		configPathNameText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configPathTabFolder, SWT.LEFT).setText("폴더위치(로컬) :");
		configLocalPathText = new Text(configPathTabFolder, SWT.BORDER);
		configLocalPathText.setText(preferenceStore.getString("configLocalPathText"));
		// Spans two columns, leaving the fourth column for the Browse button.
		configLocalPathText.setLayoutData(setSpanCntGridData(2));
		
		btnSetPathBrowse = new Button(configPathTabFolder, SWT.PUSH);
		btnSetPathBrowse.setText("찾아보기");
		btnSetPathBrowse.setLayoutData(setDefaultGridData());
		btnSetPathBrowse.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog windowExplorer = new DirectoryDialog(parent.getShell(),SWT.NULL);
		        String callbackFolderPath = windowExplorer.open();
		        // open() returns null when the picker is cancelled, leaving the current text
		        // untouched.
		        if(callbackFolderPath != null){
		        	configLocalPathText.setText(callbackFolderPath);
		        }
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		new Label(configPathTabFolder, SWT.LEFT).setText("폴더위치(서버) :");
		configServerPathText =  new Text(configPathTabFolder, SWT.BORDER);
		configServerPathText.setText(preferenceStore.getString("configServerPathText"));
		configServerPathText.setLayoutData(setSpanCntGridData(3));
		
		new Label(configPathTabFolder, SWT.LEFT).setText("옵션 :");
		configPathBackupCombo = new Combo(configPathTabFolder, SWT.READ_ONLY);
		// Item 0 is the server-backup option. actionDialogUpload compares this exact string, and
		// the delete methods reset stored backup keys to item 0.
		configPathBackupCombo.setItems(
				new String[]{"서버에 백업","백업 안함"});
		configPathBackupCombo.setLayoutData(setSpanCntGridData(3));
		configPathBackupCombo.setText(configPathBackupCombo.getItem(0));

		drawSeperateLine(configPathTabFolder);
		
		// One empty cell so that Save, Delete and Upload fill columns two to four.
		new Label(configPathTabFolder, SWT.NULL).setLayoutData(setDefaultGridData());
		
		btnSetPathSave = new Button(configPathTabFolder, SWT.PUSH);
		btnSetPathSave.setText("저장");
		btnSetPathSave.setLayoutData(setDefaultGridData());
		btnSetPathSave.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(configPathNameText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "이름을 입력하여 주세요.");
					return;
				}else if(configLocalPathText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더위치(로컬)을 입력하여 주세요.");
					return;
				}else if(configServerPathText.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더위치(서버)를 입력하여 주세요.");
					return;
				}else if(configPathBackupCombo.getText().isEmpty()){
					MessageDialogUtil.callMessageDialog(parent.getShell(), "백업옵션을 선택하여 주세요.");
					return;
				}
				
				// Re-reads the list selection instead of trusting processPathIndex. Placeholder or
				// no selection maps to the item count, the next free slot, for an add.
				processPathIndex = configPathListViewer.getList().getSelectionIndex();
				
				if(processPathIndex == 0 || processPathIndex == -1){
					processPathIndex = configPathListViewer.getList().getItemCount();
					// processIndex is whatever the last tree selection set. It is not re-read
					// here, so paths are saved under that server.
					addServerPath(parent,processIndex,processPathIndex);
				}else{
					uptServerPath(parent,processIndex,processPathIndex);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		btnSetPathDelete = new Button(configPathTabFolder, SWT.PUSH);
		btnSetPathDelete.setText("삭제");
		btnSetPathDelete.setLayoutData(setDefaultGridData());
		btnSetPathDelete.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the 1-based list position. delServerPath subtracts one to reach the array
				// index in the name list.
				processPathIndex = configPathListViewer.getList().getSelectionIndex();
				delServerPath(parent,processIndex,processPathIndex);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		btnSetPathUpload = new Button(configPathTabFolder, SWT.PUSH);
		btnSetPathUpload.setText("폴더 업로드");
		btnSetPathUpload.setLayoutData(setDefaultGridData());
		btnSetPathUpload.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Date and time come from two separate DateUtil calls joined by an underscore. The
				// result names the backup folder on the server.
				String dateTime = DateUtil.getDateString("yyyyMMdd")+"_"+DateUtil.getDateString("HHmmss");
				actionDialogUpload(parent,dateTime);	
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		new Label(configPathTabFolder, SWT.NULL).setLayoutData(setDefaultGridData());
	}
	
	/**
	 * Adds three full-width rows to a tab folder: a blank row, a horizontal separator and another
	 * blank row. The span of 4 matches the four-column layout both tab folders use.
	 */
	private void drawSeperateLine(TabFolder tabFolder){
		new Label(tabFolder, SWT.NULL).setLayoutData(setSpanCntGridData(4));
		Label lblGroup = new Label(tabFolder, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
		lblGroup.setLayoutData(setSpanCntGridData(4));
		new Label(tabFolder, SWT.NULL).setLayoutData(setSpanCntGridData(4));
	}
	
	/**
	 * Returns a new GridData on each call, since layout data objects are not meant to be shared
	 * between SWT controls.
	 */
	private GridData setDefaultGridData(){
		return new GridData(GridData.FILL_HORIZONTAL);
	}
	/**
	 * Horizontal fill across spanCnt columns. Callers pass 2, 3 or 4 to fit a four-column grid.
	 */
	private GridData setSpanCntGridData(int spanCnt){
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = spanCnt;
		return gridData;
	}
	
	/**
	 * Uploads the local folder shown in the form to the server folder shown in the form, using the
	 * connection fields currently displayed rather than re-reading the store. An optional backup
	 * runs first. The form holds a saved server's values after that server is selected in the
	 * tree.
	 */
	private void actionDialogUpload(Composite parent,String dateTime){
		int backupFileCnt = 0;
		int uploadFileCnt = 0;
		Activator.getConsoleStream().println("upload 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		Activator.getConsoleStream().println("File Upload 시작 ======================================================================================================== "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));

		// The backup runs before the upload, and a failed backup returns early, so no file is sent
		// unless the backup succeeded.
		if(configPathBackupCombo.getText().equals("서버에 백업")){
			// The backup target is /backup/ followed by the timestamp and the local host name. If
			// the host lookup throws, the trace is printed and the path keeps only the timestamp
			// part.
			String serverBackupPathText = "/backup/"+dateTime;
			try{				
				serverBackupPathText += "_"+InetAddress.getLocalHost().getHostName();          
			}catch(UnknownHostException e){
				e.printStackTrace();
			}
			String serverPathPackageText = "";
			// The backup is performed by SftpUploadUtil. A false result is logged to the console
			// and shown with the SFTP connection message.
			if(SftpUploadUtil.sftpUploadFileBackup(parent,configHostText.getText(),configPortText.getText(),
					                               configUserNameText.getText(),configUserPasswordText.getText(),
					                               configLocalPathText.getText(),configServerPathText.getText(),
					                               serverPathPackageText,serverBackupPathText)==false){
				Activator.getConsoleStream().println("upload backup 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
						                             " - SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
				MessageDialogUtil.callMessageDialog(parent.getShell(), "SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
				return;
			}else{
				// The count comes from a static field that the util fills during the call, so it
				// is read right after a successful call and before any other upload can change it.
				backupFileCnt = SftpUploadUtil.backupFileCnt;
			}
		}

		// The protocol is picked by exact match on the FTP item text. Anything else, including the
		// SFTP item, takes the SFTP branch below.
		if(configProtocolCombo.getText().equals("FTP - File Transfer Protocol")){
			if(FtpUploadUtil.ftpUploadFolderTest(parent,configHostText.getText(),configPortText.getText(),
					                             configUserNameText.getText(),configUserPasswordText.getText(),
					                             configLocalPathText.getText(),configServerPathText.getText())==false){
				Activator.getConsoleStream().println("upload 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
						                             " - FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
				MessageDialogUtil.callMessageDialog(parent.getShell(), "FTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
				return;
			}
			// Same static-field pattern as the backup count: the value is read from FtpUploadUtil
			// right after its successful call.
			uploadFileCnt = FtpUploadUtil.uploadFileCnt;
		}else if(SftpUploadUtil.sftpUploadFolderTest(parent,configHostText.getText(),configPortText.getText(),
				                               configUserNameText.getText(),configUserPasswordText.getText(),
				                               configLocalPathText.getText(),configServerPathText.getText())==false){                                          
			Activator.getConsoleStream().println("upload 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
					                             " - SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
			MessageDialogUtil.callMessageDialog(parent.getShell(), "SFTP 연결이 올바르지 않습니다. 정보를 다시 확인하여 주세요.");
			return;
		}else{
			uploadFileCnt = SftpUploadUtil.uploadFileCnt;
		}
		
		Activator.getConsoleStream().println("upload 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		Activator.getConsoleStream().println("File Upload 종료 ======================================================================================================== "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		
		// The summary goes both to the console and to a dialog. The backup count stays 0 when the
		// no-backup option is chosen.
		Activator.getConsoleStream().println("Backup File : "+backupFileCnt+", Upload File : "+uploadFileCnt);
		MessageDialogUtil.callMessageDialog(parent.getShell(), "종료되었습니다.\nBackup File : "+backupFileCnt+", Upload File : "+uploadFileCnt);
		
	}
	
	/**
	 * Rebuilds the path rows from a comma-joined name list, keeping the placeholder at row 0 so
	 * that positions equal key suffixes. Setting an empty vector first drops the old rows before
	 * the new input is shown.
	 */
	private void refreshConfigPathListViewer(int processIndex,String refreshedConfigPathNameList){
		configPathListViewer.setInput(new Vector<PathModelClass>());
		
		Vector<PathModelClass> refreshedPathDataList = new Vector<PathModelClass>();
		refreshedPathDataList.add(new PathModelClass("내 Path 등록 (신규등록시 클릭)"));
		
		if(!refreshedConfigPathNameList.equals("")){
			String[] refreshedPathArr = refreshedConfigPathNameList.split(",");
			for(int i=0; i<refreshedPathArr.length; i++){
				if(!refreshedPathArr[i].equals("")){
					refreshedPathDataList.add(new PathModelClass(refreshedPathArr[i]));
				}
			}
		}
		
		configPathListViewer.setInput(refreshedPathDataList);
	}

	/**
	 * Appends a new server and writes the form values under a new slot. The slot is the current
	 * number of saved names, so list "a,b" gives slot 2, the position the name takes once
	 * appended.
	 */
	private void addServer(Composite parent,int processIndex){             //Server Host 추가
		Activator.getConsoleStream().println("addServer 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			String[] hostArr = preferenceStore.getString("configHostNameList").split(",");
			
		    // An empty list splits into one empty element, so an empty first element means no
		    // servers and slot 0. Otherwise the slot is the element count, which overwrites the
		    // caller's -1.
		    processIndex = (hostArr[0].equals(""))?0:hostArr.length;

			for(int i=0; i<hostArr.length; i++){
				// An exact, case-sensitive match against any saved name aborts before anything is
				// written to the store.
				if(hostArr[i].equals(configHostNameText.getText())){
					Activator.getConsoleStream().println("addServer 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
							                             " - name duplicate");
					MessageDialogUtil.callMessageDialog(parent.getShell(), "이미 등록된 이름 정보입니다. 다른 이름을 입력해 주세요.");
					return;
				}
			}  
			// Adds a comma only when the list already has names, so the new name lands at the
			// position equal to its slot.
			preferenceStore.setValue("configHostNameList",(preferenceStore.getString("configHostNameList").equals(""))?
					                                       configHostNameText.getText():
					                                       preferenceStore.getString("configHostNameList")+","+configHostNameText.getText());
			
			String[] refreshedHostArr = preferenceStore.getString("configHostNameList").split(",");	
			
			// Tree children are rebuilt from the stored list so their indices keep matching the
			// key suffixes.
			serverTreeItem.removeAll();                                                                       //server 가져오기
			
			for(int j=0; j<refreshedHostArr.length; j++){
				if(!refreshedHostArr[j].equals("")){
					final TreeItem subServerTreeItem = new TreeItem(serverTreeItem, SWT.NULL);
					subServerTreeItem.setText(new String[]{refreshedHostArr[j]});
				}
			}
			serverTreeItem.setExpanded(true);
			
			// Written under the slot computed above. The password goes through
			// Activator.setPassword under the matching suffixed name.
			preferenceStore.setValue("configHostNameText"+processIndex, configHostNameText.getText());
			preferenceStore.setValue("configHostText"+processIndex, configHostText.getText());
			preferenceStore.setValue("configPortText"+processIndex, configPortText.getText());
			preferenceStore.setValue("configProtocolCombo"+processIndex, configProtocolCombo.getText());
			preferenceStore.setValue("configLoginStyleCombo"+processIndex, configLoginStyleCombo.getText());
			preferenceStore.setValue("configUserNameText"+processIndex, configUserNameText.getText());
			Activator.setPassword("configUserPasswordText"+processIndex, configUserPasswordText.getText());
			
			// The form is cleared after saving, so the user must select the server again to see or
			// upload with its values.
			configHostNameText.setText("");                                  
			configHostText.setText("");
			configPortText.setText("");
			configProtocolCombo.setText(configProtocolCombo.getItem(0));
			configLoginStyleCombo.setText(configLoginStyleCombo.getItem(0));
			configUserNameText.setText("");
			configUserPasswordText.setText("");
			
			MessageDialogUtil.callMessageDialog(parent.getShell(), "저장되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("addServer 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("addServer 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}
	            	
	/**
	 * Updates the server at processIndex. The name list is rebuilt with that entry replaced, so
	 * "a,b,c" with index 1 and name x becomes "a,x,c". The slot's keys are then overwritten.
	 */
	private void uptServer(Composite parent,int processIndex){           // Server Host 수정
		Activator.getConsoleStream().println("uptServer 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			String[] hostArr = preferenceStore.getString("configHostNameList").split(",");
			
			String refreshedHostNameList = "";                       
			for(int i=0; i<hostArr.length; i++){
				// A matching name at another position is a duplicate, while a match at its own
				// position lets an unchanged name be saved. The list is stored only after the
				// loop, so an abort leaves the store untouched.
				if(hostArr[i].equals(configHostNameText.getText()) && i != processIndex){                
					Activator.getConsoleStream().println("uptServer 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
		                                                 " - name duplicate");
					MessageDialogUtil.callMessageDialog(parent.getShell(), "이미 등록된 이름 정보입니다. 다른 이름을 입력해 주세요.");
					return;
				}else{
					// A comma follows every element except the last, so the rebuilt list keeps the
					// same element count and order.
					if(i == hostArr.length-1){
						refreshedHostNameList += (i == processIndex)?configHostNameText.getText():hostArr[i];
					}else{
						refreshedHostNameList += (i == processIndex)?configHostNameText.getText()+",":hostArr[i]+",";
					}
				}
			}
			preferenceStore.setValue("configHostNameList",refreshedHostNameList);
			
			String[] refreshedHostArr = preferenceStore.getString("configHostNameList").split(",");	 // New server name list
			
			serverTreeItem.removeAll();    
			
			for(int j=0; j<refreshedHostArr.length; j++){
				if(!refreshedHostArr[j].equals("")){
					final TreeItem subServerTreeItem = new TreeItem(serverTreeItem, SWT.NULL);
					subServerTreeItem.setText(new String[]{refreshedHostArr[j]});
				}
			}
			serverTreeItem.setExpanded(true);
			
			// The suffix is unchanged, so the server's path keys, indexed by the same number, stay
			// attached to it.
			preferenceStore.setValue("configHostNameText"+processIndex, configHostNameText.getText());
			preferenceStore.setValue("configHostText"+processIndex, configHostText.getText());
			preferenceStore.setValue("configPortText"+processIndex, configPortText.getText());
			preferenceStore.setValue("configProtocolCombo"+processIndex, configProtocolCombo.getText());
			preferenceStore.setValue("configLoginStyleCombo"+processIndex, configLoginStyleCombo.getText());
			preferenceStore.setValue("configUserNameText"+processIndex, configUserNameText.getText());
			Activator.setPassword("configUserPasswordText"+processIndex, configUserPasswordText.getText());
			
			configHostNameText.setText("");                                 
			configHostText.setText("");
			configPortText.setText("");
			configProtocolCombo.setText(configProtocolCombo.getItem(0));
			configLoginStyleCombo.setText(configLoginStyleCombo.getItem(0));
			configUserNameText.setText("");
			configUserPasswordText.setText("");
			
			MessageDialogUtil.callMessageDialog(parent.getShell(), "수정되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("uptServer 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("uptServer 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}
	
	/**
	 * Removes the server at processIndex from the name list. Every later server's keys, password
	 * and path keys move down one slot so that suffixes keep matching list positions, and the
	 * freed slots are reset.
	 */
	private void delServer(Composite parent,int processIndex){            //Server Host 삭제
		Activator.getConsoleStream().println("delServer 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			int deletedHostIndex = processIndex;
			
			String refreshedConfigHostNameList = "";                       
			
			// The tree is emptied first and refilled from the stored list after the loop.
			serverTreeItem.removeAll();                      //server 가져오기
			String[] hostArr = preferenceStore.getString("configHostNameList").split(",");
			
			for(int i=0; i<hostArr.length; i++){
				if(!hostArr[i].equals("")){
					Activator.getConsoleStream().println("deletedHostIndex : "+deletedHostIndex);
					if(i != deletedHostIndex){
						// Join rule: the last element gets no trailing comma, and when the deleted
						// entry is last, the one before it gets none either. "a,b,c" deleting 2
						// gives "a,b", deleting 1 gives "a,c", and deleting 0 gives "b,c".
						if(i == hostArr.length-1){
							refreshedConfigHostNameList += hostArr[i];
						}else if(i+1 == deletedHostIndex && i == hostArr.length-2){
							refreshedConfigHostNameList += hostArr[i];
						}else{
							refreshedConfigHostNameList += hostArr[i]+",";
						}
						// Shift step for entries after the deleted one: slot i is copied into slot
						// i-1. The ascending loop matters, since slot i is overwritten only at
						// iteration i+1, after its own values were already moved down.
						if(hostArr.length > 1 && i>deletedHostIndex){
							preferenceStore.setValue("configHostNameText"+(i-1),preferenceStore.getString("configHostNameText"+i));
							preferenceStore.setValue("configHostText"+(i-1),preferenceStore.getString("configHostText"+i));
							preferenceStore.setValue("configPortText"+(i-1),preferenceStore.getString("configPortText"+i));
							preferenceStore.setValue("configProtocolCombo"+(i-1),preferenceStore.getString("configProtocolCombo"+i));
							preferenceStore.setValue("configLoginStyleCombo"+(i-1),preferenceStore.getString("configLoginStyleCombo"+i));
							preferenceStore.setValue("configUserNameText"+(i-1),preferenceStore.getString("configUserNameText"+i));
							Activator.setPassword("configUserPasswordText"+(i-1),Activator.getPassword("configUserPasswordText"+i));
							
							// Paths move with their server: path j+1 of slot i is copied to path
							// j+1 of slot i-1, and that server's name list is copied with the same
							// comma join.
							String configPathNameList = preferenceStore.getString("configPathNameList"+i);
							String refreshedConfigPathNameList = "";
							
							if(!configPathNameList.equals("")){
								String[] pathArr = configPathNameList.split(",");
								
								for(int j=0; j<pathArr.length; j++){
									if(!pathArr[j].equals("")){
										if(j == pathArr.length-1){
											refreshedConfigPathNameList += pathArr[j];
										}else{
											refreshedConfigPathNameList += pathArr[j]+",";
										}
										preferenceStore.setValue("configPathNameText"+(i-1)+"_"+(j+1),preferenceStore.getString("configPathNameText"+i+"_"+(j+1)));
										preferenceStore.setValue("configLocalPathText"+(i-1)+"_"+(j+1),preferenceStore.getString("configLocalPathText"+i+"_"+(j+1)));
										preferenceStore.setValue("configServerPathText"+(i-1)+"_"+(j+1),preferenceStore.getString("configServerPathText"+i+"_"+(j+1)));
										preferenceStore.setValue("configPathBackupCombo"+(i-1)+"_"+(j+1),preferenceStore.getString("configPathBackupCombo"+i+"_"+(j+1)));
									}
								}
							}
							preferenceStore.setValue("configPathNameList"+(i-1),refreshedConfigPathNameList);
						
							// The last slot has nothing after it to copy from. Once its values are
							// moved down, its keys, password and path keys are reset to blanks and
							// combo defaults.
							if(i==hostArr.length-1){
								preferenceStore.setValue("configHostNameText"+i,"");
								preferenceStore.setValue("configHostText"+i, "");
								preferenceStore.setValue("configPortText"+i, "");
								preferenceStore.setValue("configProtocolCombo"+i, configProtocolCombo.getItem(0));
								preferenceStore.setValue("configLoginStyleCombo"+i, configLoginStyleCombo.getItem(0));
								preferenceStore.setValue("configUserNameText"+i, "");
								Activator.setPassword("configUserPasswordText"+i, "");	
								
								String configPathNameFinalList = preferenceStore.getString("configPathNameList"+i);
								
								if(!configPathNameFinalList.equals("")){
									String[] pathArr = configPathNameFinalList.split(",");
									
									for(int j=0; j<pathArr.length; j++){
										preferenceStore.setValue("configPathNameText"+i+"_"+(j+1), "");
										preferenceStore.setValue("configLocalPathText"+i+"_"+(j+1), "");
										preferenceStore.setValue("configServerPathText"+i+"_"+(j+1), "");
										preferenceStore.setValue("configPathBackupCombo"+i+"_"+(j+1), configPathBackupCombo.getItem(0));
										preferenceStore.setValue("configPathNameList"+i,"");
									}
								}
							}
						}
					}
					// The deleted slot is cleared when the loop reaches it: strings emptied,
					// combos set to item 0, password emptied, and each of its path keys reset.
					// Later iterations then refill it from the next server.
					if(i==deletedHostIndex){
						preferenceStore.setValue("configHostNameText"+deletedHostIndex,"");
						preferenceStore.setValue("configHostText"+deletedHostIndex, "");
						preferenceStore.setValue("configPortText"+deletedHostIndex, "");
						preferenceStore.setValue("configProtocolCombo"+deletedHostIndex, configProtocolCombo.getItem(0));
						preferenceStore.setValue("configLoginStyleCombo"+deletedHostIndex, configLoginStyleCombo.getItem(0));
						preferenceStore.setValue("configUserNameText"+deletedHostIndex, "");
						Activator.setPassword("configUserPasswordText"+deletedHostIndex, "");
						
						String configPathNameList = preferenceStore.getString("configPathNameList"+deletedHostIndex);
						
						if(!configPathNameList.equals("")){
							String[] pathArr = configPathNameList.split(",");
							
							for(int j=0; j<pathArr.length; j++){
								preferenceStore.setValue("configPathNameText"+deletedHostIndex+"_"+(j+1), "");
								preferenceStore.setValue("configLocalPathText"+deletedHostIndex+"_"+(j+1), "");
								preferenceStore.setValue("configServerPathText"+deletedHostIndex+"_"+(j+1), "");
								preferenceStore.setValue("configPathBackupCombo"+deletedHostIndex+"_"+(j+1), configPathBackupCombo.getItem(0));
								preferenceStore.setValue("configPathNameList"+deletedHostIndex,"");
							}
						}
					}
				}
			}
			// The new name list is stored only after every key has been moved, and the tree is
			// then refilled from it.
			preferenceStore.setValue("configHostNameList",refreshedConfigHostNameList); 
			
			String[] refreshedHostArr = preferenceStore.getString("configHostNameList").split(",");
			
			for(int j=0; j<refreshedHostArr.length; j++){
				if(!refreshedHostArr[j].equals("")){
					final TreeItem subServerTreeItem = new TreeItem(serverTreeItem, SWT.NULL);
					subServerTreeItem.setText(new String[]{refreshedHostArr[j]});
				}
			}
			serverTreeItem.setExpanded(true);
	
			configHostNameText.setText("");                                 
			configHostText.setText("");
			configPortText.setText("");
			configProtocolCombo.setText(configProtocolCombo.getItem(0));
			configLoginStyleCombo.setText(configLoginStyleCombo.getItem(0));
			configUserNameText.setText("");
			configUserPasswordText.setText("");
			
			MessageDialogUtil.callMessageDialog(parent.getShell(), "삭제되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("delServer 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("delServer 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}

	/**
	 * Adds a path for server processIndex at the given 1-based slot. The caller passes the list
	 * item count, so the appended name's list position equals the slot.
	 */
	private void addServerPath(Composite parent,int processIndex,int processPathIndex){             //Server Path 추가
		Activator.getConsoleStream().println("addServerPath 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			String configPathNameList = preferenceStore.getString("configPathNameList"+processIndex);
			if(!configPathNameList.equals("")){
				String[] pathArr = configPathNameList.split(",");
				for(int i=0; i<pathArr.length; i++){
					if(!pathArr[i].equals("")){
						// A duplicate is checked only among this server's path names. The same
						// name may exist under another server.
						if(pathArr[i].equals(configPathNameText.getText())){
							MessageDialogUtil.callMessageDialog(parent.getShell(), "이미 등록된 path이름 정보입니다. 다른 이름을 입력해 주세요.");
							Activator.getConsoleStream().println("addServerPath 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
			                                                     " - name duplicate");
							return;
						}
					}
				}
			}
			
			// Key format is field name, server index, underscore, path slot, for example
			// configLocalPathText0_3 for server 0, third path.
			preferenceStore.setValue("configPathNameText"+processIndex+"_"+processPathIndex, configPathNameText.getText());
			preferenceStore.setValue("configLocalPathText"+processIndex+"_"+processPathIndex, configLocalPathText.getText());
			preferenceStore.setValue("configServerPathText"+processIndex+"_"+processPathIndex, configServerPathText.getText());
			preferenceStore.setValue("configPathBackupCombo" +processIndex+"_"+processPathIndex, configPathBackupCombo.getText());
			
			// Appends with a comma unless the server has no paths yet, keeping the new name at the
			// end of the list.
			preferenceStore.setValue("configPathNameList" +processIndex,
					                 (preferenceStore.getString("configPathNameList"+processIndex).equals("")?
							                                    configPathNameText.getText():
							                                    preferenceStore.getString("configPathNameList"+processIndex)+","+
							                                    configPathNameText.getText()));
			
			// Reloads the rows so the new name appears at the position matching its slot.
			refreshConfigPathListViewer(processIndex,preferenceStore.getString("configPathNameList"+processIndex));
			
			configPathNameText.setText("");
			configLocalPathText.setText("");
			configServerPathText.setText("");
			configPathBackupCombo.setText(configPathBackupCombo.getItem(0));

			MessageDialogUtil.callMessageDialog(parent.getShell(), "저장되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("addServerPath 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("addServerPath 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}
	            	
	/**
	 * Updates the path at 1-based position processPathIndex, which is array index
	 * processPathIndex-1 in the name list. For example, "p1,p2" with position 2 and name q becomes
	 * "p1,q".
	 */
	private void uptServerPath(Composite parent,int processIndex,int processPathIndex){           // Server Path 수정
		Activator.getConsoleStream().println("uptServerPath 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			String refreshedConfigPathNameList = "";
			String configPathNameList = preferenceStore.getString("configPathNameList"+processIndex);
			if(!configPathNameList.equals("")){
				String[] pathArr = configPathNameList.split(",");
				
				for(int i=0; i<pathArr.length; i++){
					if(!pathArr[i].equals("")){
						// A match at another index is a duplicate. Because the list is stored
						// after the loop, an abort leaves both the name list and the keys
						// unchanged.
						if(pathArr[i].equals(configPathNameText.getText()) && i != processPathIndex-1){    
							Activator.getConsoleStream().println("uptServerPath 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+
				                                                 " - name duplicate");
							MessageDialogUtil.callMessageDialog(parent.getShell(), "이미 등록된 path이름 정보입니다. 다른 이름을 입력해 주세요.");
							return;
						}else{
							if(i == pathArr.length-1){
								refreshedConfigPathNameList += (i==processPathIndex-1)?configPathNameText.getText():pathArr[i];
							}else{
								refreshedConfigPathNameList += (i==processPathIndex-1)?configPathNameText.getText()+",":pathArr[i]+",";
							}
						}
					}
				}
			}
			// Written under the unchanged slot, so renaming keeps the local path, server path and
			// backup option together.
			preferenceStore.setValue("configPathNameText"+processIndex+"_"+processPathIndex, configPathNameText.getText());
			preferenceStore.setValue("configLocalPathText"+processIndex+"_"+processPathIndex, configLocalPathText.getText());
			preferenceStore.setValue("configServerPathText"+processIndex+"_"+processPathIndex, configServerPathText.getText());
			preferenceStore.setValue("configPathBackupCombo"+processIndex+"_"+processPathIndex, configPathBackupCombo.getText());
			
			preferenceStore.setValue("configPathNameList" +processIndex,refreshedConfigPathNameList);
			
			refreshConfigPathListViewer(processIndex,preferenceStore.getString("configPathNameList"+processIndex));
			
			configPathNameText.setText("");
			configLocalPathText.setText("");
			configServerPathText.setText("");
			configPathBackupCombo.setText(configPathBackupCombo.getItem(0));
			
			MessageDialogUtil.callMessageDialog(parent.getShell(), "저장되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("uptServerPath 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("uptServerPath 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}
	
	/**
	 * Deletes the path at 1-based position processPathIndex. The name list is rebuilt without it,
	 * and each later path's keys are copied one slot down so positions keep matching suffixes.
	 */
	private void delServerPath(Composite parent,int processIndex,int processPathIndex){            //Server Path 삭제
		Activator.getConsoleStream().println("delServerPath 시작 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
		try{
			int deletedPathIndex = processPathIndex;
			String refreshedConfigPathNameList = "";                       
			String configPathNameList = preferenceStore.getString("configPathNameList"+processIndex);
			if(!configPathNameList.equals("")){
				String[] pathArr = configPathNameList.split(",");
				
				for(int i=0; i<pathArr.length; i++){
					if(!pathArr[i].equals("")){
						// With a single path nothing is kept and the list becomes empty. With
						// several, for example deleting position 2 from "p1,p2,p3" gives "p1,p3".
						if(i != deletedPathIndex-1 && pathArr.length>1){
							if(i == pathArr.length-1){
								refreshedConfigPathNameList += pathArr[i];
							}else if(i+1 == deletedPathIndex-1 && i == pathArr.length-2){
								refreshedConfigPathNameList += pathArr[i];
							}else{
								refreshedConfigPathNameList += pathArr[i]+",";
							}
							// Array index i holds key slot i+1, so for entries after the deleted
							// one the keys of slot i+1 move into slot i.
							if(i>deletedPathIndex-1){
								preferenceStore.setValue("configPathNameText"+processIndex+"_"+i, 
					                                     preferenceStore.getString("configPathNameText"+processIndex+"_"+(i+1)));
								preferenceStore.setValue("configLocalPathText"+processIndex+"_"+i, 
	                                                     preferenceStore.getString("configLocalPathText"+processIndex+"_"+(i+1)));
								preferenceStore.setValue("configServerPathText"+processIndex+"_"+i, 
		                                                 preferenceStore.getString("configServerPathText"+processIndex+"_"+(i+1)));
								preferenceStore.setValue("configPathBackupCombo"+processIndex+"_"+i, 
				                                         preferenceStore.getString("configPathBackupCombo"+processIndex+"_"+(i+1)));
							} 
						}
						// The deleted slot is cleared when reached. Any later entry then
						// overwrites it with the next path's keys, because the loop runs in
						// ascending order.
						if(i == deletedPathIndex-1){
							preferenceStore.setValue("configPathNameText"+processIndex+"_"+deletedPathIndex, "");
							preferenceStore.setValue("configLocalPathText"+processIndex+"_"+deletedPathIndex, "");
							preferenceStore.setValue("configServerPathText"+processIndex+"_"+deletedPathIndex, "");
							preferenceStore.setValue("configPathBackupCombo"+processIndex+"_"+deletedPathIndex, configPathBackupCombo.getItem(0));
						}
					}
				} 
			}
			// Stored after the loop. An empty result means the server has no paths, and refresh
			// shows only the placeholder.
			preferenceStore.setValue("configPathNameList"+processIndex, refreshedConfigPathNameList);
			
			refreshConfigPathListViewer(processIndex,preferenceStore.getString("configPathNameList"+processIndex));
	        
			configPathNameText.setText("");
			configLocalPathText.setText("");
			configServerPathText.setText("");
			configPathBackupCombo.setText(configPathBackupCombo.getItem(0));
			
			MessageDialogUtil.callMessageDialog(parent.getShell(), "삭제되었습니다.");
		}catch(Exception e){
			Activator.getConsoleStream().println("delServerPath 오류 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS)+" - etc exception");
			e.printStackTrace();
		}
		Activator.getConsoleStream().println("delServerPath 종료 : "+DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS));
	}
	
}
