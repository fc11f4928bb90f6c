/*
 * Shows the signed-in user's photo albums in a pull-to-refresh list with a photo collage header,
 * and syncs photos from nearby devices. On creation, init works out which devices to sync from,
 * builds the header, and starts three independent loads: local photos for the collage (or remote
 * banners if there are none), the album list, and a downloadable HTML package. Album results
 * arrive through the task callbacks and go into the adapter via setValue. If the album list is
 * empty, setValue shows a default example album instead. The device list built in init is shared
 * with the title-bar sync button, which passes it to DownPhotoFromDevice.
 */
package com.fenteria.mystyle.ui.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.model.photoalbum.BannerModel;
import com.fenteria.mystyle.model.photoalbum.PhotoAlbumModel;
import com.fenteria.mystyle.model.photoalbum.UserHomeAlbumModel;
import com.fenteria.mystyle.task.album.GetPhotoAlbumZipTask;
import com.fenteria.mystyle.task.album.GetUserHomeAlbumTask;
import com.fenteria.mystyle.task.album.ListBannerTask;
import com.fenteria.mystyle.ui.adapter.photoalbum.PhotoAlbumAdapter;
import com.fenteria.mystyle.ui.photoalbum.choosepictures.ImgFileListActivity;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.fenteria.mystyle.ui.viewmanager.DownPhotoFromDevice;
import com.fenteria.mystyle.utils.DownLoadFile;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListActivity extends FenteriaActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener, OnTaskCompleteListener<UserHomeAlbumModel> {

	/**
	 * Refreshing the list calls startTask(false); loading more calls startTask(true).
	 */
	private ReFreshListView listView;
	/**
	 * Last full album result, kept so the default-cover click can read the default album's name
	 * and cover.
	 */
	private UserHomeAlbumModel userHomeAlbum;
	/**
	 * The request and task are created together on first use and reused, so each load only changes
	 * request.start.
	 */
	private GetUserHomeAlbumTask.GetUserHomeAlbumRequest request;
	private GetUserHomeAlbumTask task;
	private PhotoAlbumAdapter adapter;
	// header
	private View header;
	private ImageView iv_default_cover;
	private View rl_example;
	private TextView tv_do_photo_album;
	private RelativeLayout rl_head;
	private LinearLayout ll_head;
	/**
	 * Header collage height: two thirds of the screen width, e.g. 720 px on a 1080 px screen.
	 */
	private int title_height;
	/**
	 * Height of the default-album block: screen width minus 70 dip.
	 */
	private int height;
	/**
	 * Devices to download photos from; filled in init and refreshed from Constants.map_group when
	 * syncing without a groupId.
	 */
	private final ArrayList<UdpReceiveModel> list = new ArrayList<UdpReceiveModel>();
	private String groupId;
	// 下载
	private DownPhotoFromDevice DownPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album_list);
		init();

	}
	
	private void init() {
		// With a groupId, only that device is used; without one, every device currently in
		// Constants.map_group is used.
		groupId = getIntent().getStringExtra("groupId");
		if (!TextUtils.isEmpty(groupId)) {
			UdpReceiveModel udpReceiveModel = Constants.map_group.get(groupId);
			// If the device is not in the group map, a model is built from the box address
			// instead. This requires a "store" extra holding a StoreEntity, and uses the fixed
			// port 8881.
			if(udpReceiveModel==null){
				String address = BoxIpController.getBoxRequestUrl(groupId,true);
				if(!TextUtils.isEmpty(address)){
					udpReceiveModel = new UdpReceiveModel();
					udpReceiveModel.groupId = groupId;
					udpReceiveModel.deviceId = ((StoreEntity)this.getIntent().getSerializableExtra("store")).deviceId;
					udpReceiveModel.address=address;
					udpReceiveModel.port=8881;
				}
			}
			// Nothing is added when neither the map nor BoxIpController yields an address, leaving
			// the list empty.
			if(udpReceiveModel!=null){
				list.add(udpReceiveModel);
			}
		}else if(Constants.map_group.size()>0){
			for (UdpReceiveModel udp : Constants.map_group.values()) {
				list.add(udp);
			}
		}
		listView = (ReFreshListView) findViewById(android.R.id.list);
		header = View.inflate(this, R.layout.photo_album_list_title, null);
		rl_head = (RelativeLayout) header.findViewById(R.id.rl_head);
		title_height = DipUtil.getScreenWidth() * 2 / 3;
		// The header height is fixed here because the collage views added later use MATCH_PARENT
		// with weights and size themselves inside this block.
		rl_head.getLayoutParams().height = title_height;
		rl_head.requestLayout();
		ll_head = (LinearLayout) header.findViewById(R.id.ll_head);
		rl_example = header.findViewById(R.id.rl_example);
		iv_default_cover = (ImageView) header.findViewById(R.id.iv_default_cover);
		tv_do_photo_album = (TextView) header.findViewById(R.id.tv_do_photo_album);
		listView.addHeaderView(header);
		listView.setAdapter(adapter = new PhotoAlbumAdapter());
		// checkImage, startTask and downLoadHtml5 each run asynchronously, and their results may
		// arrive in any order.
		checkImage();
		startTask(false);
		initListener();
		downLoadHtml5();
		// DownPhotoFromDevice reports its progress in the header's ll_progress view.
		DownPhoto = DownPhotoFromDevice.getInstance(this, header.findViewById(R.id.ll_progress));
	}

	private void initListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		tv_do_photo_album.setOnClickListener(this);
		iv_default_cover.setOnClickListener(this);
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		// Shows a "nothing to sync" toast only when the list is empty and no later refresh could
		// help: either a groupId was fixed, or the group map is still empty.
		if(list.size()==0&&(!TextUtils.isEmpty(groupId)||Constants.map_group.size()==0)){
			ToastUtil.showOkToast("没有可同步的照片");
		}else{
			// Without a groupId, the list is rebuilt from the map, so devices found after init are
			// included.
			if(TextUtils.isEmpty(groupId)&&Constants.map_group.size()>0){
				list.clear();
				for(UdpReceiveModel udpReceiveModel:Constants.map_group.values()){
					list.add(udpReceiveModel);
				}
			}
			DownPhoto.start(list);
		}
	}

	@Override
	public void onTaskFailed(String error, int code) {
		onTaskCancel();
	}

	private void setValue(UserHomeAlbumModel result) {
		userHomeAlbum = result;
		// When there are albums, the example block is hidden. Otherwise the adapter is cleared
		// and, if the server supplied a default album, the example is shown instead.
		if (result.album != null && result.album.size() > 0) {
			rl_example.setVisibility(View.GONE);
			adapter.setList(result.album);
		} else {
			adapter.setList(null);
			if (result.defaultHtmlAddr != null) {
				rl_example.setVisibility(View.VISIBLE);
				height = DipUtil.getScreenWidth() - DipUtil.getIntDip(70);
				rl_example.getLayoutParams().height = height;
				rl_example.requestLayout();
				// The cover view's tag holds the default album's htmlAddr, and onClick opens it
				// only when this tag is set.
				AsyncImageManager.downloadAsync(iv_default_cover, FileUtil.getMediaUrl(result.defaultHtmlAddr.coverPath),
						R.drawable.list_default_bg);
				iv_default_cover.setTag(result.defaultHtmlAddr.htmlAddr);
			}
			listView.setSelection(listView.getBottom());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			PhotoAlbumModel photoAlbumModel = adapter.getItem(position);
			Intent intent = new Intent(this, ShowActivity.class);
			intent.putExtra("url", photoAlbumModel.htmlAddr);
			intent.putExtra("title", photoAlbumModel.name);
			intent.putExtra("isShow", true);
			intent.putExtra("imageUrl",FileUtil.getMediaUrl(photoAlbumModel.coverPath));
			startActivity(intent);
		}
	}

	private void startTask(boolean isLoadMore) {
		// Builds the request for the current user's uid once; later calls reuse the same task.
		if (request == null || task == null) {
			request = new GetUserHomeAlbumTask.GetUserHomeAlbumRequest(Constants.getUser().uid);
			task = new GetUserHomeAlbumTask(this, request, this);
			task.needToast = true;
		}
		if (isLoadMore) {
			// The paging offset is the number of items already loaded. For example, with 20 albums
			// shown, the next page starts at 20.
			request.start = adapter.getSize();
		} else {
			request.start = 0;
		}
		task.start(isLoadMore);
	}

	@Override
	public void onTaskComplete(UserHomeAlbumModel result) {
		// Callbacks may arrive after the activity has finished, so views are not touched then.
		if (isFinishing()) {
			return;
		}
		if (result != null) {
			setValue(result);
		}
		listView.refreshComplete();
	}

	@Override
	public void onTaskLoadMoreComplete(UserHomeAlbumModel result) {
		if (isFinishing()) {
			return;
		}
		// An empty or null page marks the list as having no more items, so further load-more calls
		// stop.
		if (result != null && result.album.size() > 0) {
			adapter.replaceAll(result.album);
		}else{
			listView.setHasMore(false);
		}
		listView.loadMoreComplete();
	}

	@Override
	public void onTaskCancel() {
		if (isFinishing()) {
			return;
		}
		listView.refreshComplete();
		listView.loadMoreComplete();
	}

	@Override
	public void onClick(final View v) {
		// Disables the tapped view for 500 ms to swallow repeated taps while the next screen
		// opens.
		v.setEnabled(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (v != null) {
					v.setEnabled(true);
				}
			}
		}, 500);
		int i = v.getId();
		if (i == R.id.iv_default_cover) {
			// A null tag means setValue has not shown a default album yet, so the tap does
			// nothing.
			if (v.getTag() != null) {
				String url = v.getTag().toString();
				Intent intent = new Intent(this, ShowActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", userHomeAlbum.defaultHtmlAddr.name);
				intent.putExtra("isShow", true);
				intent.putExtra("imageUrl", FileUtil.getMediaUrl(userHomeAlbum.defaultHtmlAddr.coverPath));
				startActivity(intent);
			}

		} else if (i == R.id.tv_do_photo_album) {
			// Forwards this activity's extras, such as groupId and store, and adds the flag and
			// clearData switches for the picker.
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			Intent intent = new Intent(this, ImgFileListActivity.class);
			bundle.putBoolean("flag", true);
			bundle.putBoolean("clearData", true);
			intent.putExtras(bundle);
			// The view id doubles as the request code, and onActivityResult matches it to reload
			// the albums.
			startActivityForResult(intent, R.id.tv_do_photo_album);
		
		}
	}

	@Override
	public void onLoadMore(LoadMoreable listView) {
		startTask(true);
	}

	@Override
	public void onHeaderRefresh(Refreshable listView) {
		startTask(false);
	}

	// 照片扩展名
	private String[] mSuffix = { ".jpg", ".jpeg", ".png", ".bmp" };

	/**
	 * Scans the app's photo folder on a background thread, then updates the header on the UI
	 * thread. If the folder is null, neither the collage nor the banners are loaded.
	 */
	private void checkImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = MApplication.getInstance().getPhotos();
				if (dir != null) {
					File[] files = dir.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							String fileName = pathname.getName().toLowerCase();
							for (int i = 0; i < mSuffix.length; i++) {
								// Matches if a suffix appears anywhere in the lower-cased name,
								// not only at its end.
								if (fileName.indexOf(mSuffix[i]) != -1) {
									return true;
								}
							}
							return false;
						}
					});
					if (files != null && files.length != 0) {
						final ArrayList<FileInfoClass> list_files = new ArrayList<FileInfoClass>();
						for (int i = 0; i < files.length; i++) {
							list_files.add(new FileInfoClass(files[i]));
						}
						// Sorted newest first, so the collage shows the most recently modified
						// photos.
						Collections.sort(list_files, new FileComparator());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ArrayList<String> list = new ArrayList<String>();
								for (int i = 0; i < list_files.size(); i++) {
									list.add(list_files.get(i).file.getPath());
								}
								addLocalImage(list, true);
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listBanner();
							}
						});
					}
				}
			}
		}).start();

	}
	
	/**
	 * Lays out up to four images in ll_head: one fills the block, two sit side by side, three are
	 * one tall image beside a column of two, and four or more form two columns of two. Only the
	 * first four are used, and an empty list adds nothing. Views are appended without clearing
	 * ll_head first.
	 */
	private void addLocalImage(ArrayList<String> list_files, boolean islocal) {

		// islocal picks between loading from the SD card path and downloading a URL with a
		// placeholder.
		if (list_files.size() == 1) {
			ImageView img = createImage(0, 0, 0, 0);
			ll_head.addView(img);
			if (islocal) {
				AsyncImageManager.loadFromSdcard(img, list_files.get(0));
			}else{
				AsyncImageManager.downloadAsync(img, list_files.get(0),R.drawable.list_default_bg);
			}
		} else if (list_files.size() == 2) {
			ImageView img = createImage(0, DipUtil.getIntDip(2), 0, 0);
			ll_head.addView(img);
			ImageView img2 = createImage(DipUtil.getIntDip(2), 0, 0, 0);
			ll_head.addView(img2);
			if (islocal) {
				AsyncImageManager.loadFromSdcard(img, list_files.get(0));
				AsyncImageManager.loadFromSdcard(img2, list_files.get(1));
			}else{
				AsyncImageManager.downloadAsync(img, list_files.get(0),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img2, list_files.get(1),R.drawable.list_default_bg);
			}
		} else if (list_files.size() == 3) {
			ImageView img = createImage(0, DipUtil.getIntDip(2), 0, 0);
			ll_head.addView(img);
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.leftMargin = DipUtil.getIntDip(2);
			ll.setLayoutParams(params);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll_head.addView(ll);

			ImageView img2 = createImage(0, 0, 0, DipUtil.getIntDip(2));
			ImageView img3 = createImage(0, 0, DipUtil.getIntDip(2), 0);
			ll.addView(img2);
			ll.addView(img3);
			if (islocal) {
				AsyncImageManager.loadFromSdcard(img, list_files.get(0));
				AsyncImageManager.loadFromSdcard(img2, list_files.get(1));
				AsyncImageManager.loadFromSdcard(img3, list_files.get(2));
			}else{
				AsyncImageManager.downloadAsync(img, list_files.get(0),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img2, list_files.get(1),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img3, list_files.get(2),R.drawable.list_default_bg);
			}
		} else if (list_files.size() >= 4) {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.rightMargin = DipUtil.getIntDip(2);
			ll.setLayoutParams(params);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll_head.addView(ll);

			ImageView img1 = createImage(0, 0, 0, DipUtil.getIntDip(2));
			ImageView img2 = createImage(0, 0, DipUtil.getIntDip(2), 0);
			ll.addView(img1);
			ll.addView(img2);

			LinearLayout ll2 = new LinearLayout(this);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params2.weight = 1;
			params2.leftMargin = DipUtil.getIntDip(2);
			ll2.setLayoutParams(params2);
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll_head.addView(ll2);

			ImageView img3 = createImage(0, 0, 0, DipUtil.getIntDip(2));
			ImageView img4 = createImage(0, 0, DipUtil.getIntDip(2), 0);
			ll2.addView(img3);
			ll2.addView(img4);
			if (islocal) {
				AsyncImageManager.loadFromSdcard(img1, list_files.get(0));
				AsyncImageManager.loadFromSdcard(img2, list_files.get(1));
				AsyncImageManager.loadFromSdcard(img3, list_files.get(2));
				AsyncImageManager.loadFromSdcard(img4, list_files.get(3));
			}else{
				AsyncImageManager.downloadAsync(img1, list_files.get(0),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img2, list_files.get(1),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img3, list_files.get(2),R.drawable.list_default_bg);
				AsyncImageManager.downloadAsync(img4, list_files.get(3),R.drawable.list_default_bg);
			}
		}
	}
	
	/**
	 * Each image takes weight 1 inside its parent, so siblings split the space evenly, with
	 * margins forming the 2 dip gaps between them.
	 */
	private ImageView createImage(int marginleft, int marginright, int margintop, int marginbottom){
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.rightMargin = marginright;
		params.leftMargin = marginleft;
		params.topMargin = margintop;
		params.bottomMargin = marginbottom;
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return img;
		
	}
	
	/**
	 * Pairs a file with the modification time read once at construction, so sorting does not query
	 * the file system repeatedly.
	 */
	public class FileInfoClass {
		public File file;
		public long time;

		public FileInfoClass(File file) {
			this.file = file;
			this.time = file.lastModified();
		}
	}

	// newest first
	public class FileComparator implements Comparator<FileInfoClass> {
		@Override
		public int compare(FileInfoClass file1, FileInfoClass file2) {
			// Compares the time difference to avoid casting a long to int. For example, times 100
			// and 200 give -100, which returns 1, placing the older file after the newer one.
			return file1.time - file2.time < 0 ? 1 : (file1.time - file2.time == 0 ? 0 : -1);
		}
	}
	
	/**
	 * Only a successful, non-empty result changes the header; failures and cancels are ignored.
	 */
	private void listBanner() {
		ListBannerTask task = new ListBannerTask(this, null, new OnTaskCompleteListener<ArrayList<BannerModel>>() {

			@Override
			public void onTaskLoadMoreComplete(ArrayList<BannerModel> result) {
			}

			@Override
			public void onTaskFailed(String error, int code) {
			}

			@Override
			public void onTaskComplete(ArrayList<BannerModel> result) {
				if (isFinishing()) {
					return;// destory 之后如果有回调，禁止调用
				}
				if (result != null && result.size() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < result.size(); i++) {
						// Each banner's pirUrl is turned into a full media URL before downloading.
						list.add(FileUtil.getMediaUrl(result.get(i).pirUrl));
					}
					addLocalImage(list, false);
				}
			}

			@Override
			public void onTaskCancel() {
			}

		});
		task.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the photo picker triggers a full reload from offset 0.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == R.id.tv_do_photo_album) {
				startTask(false);
			}
		}
	}
	
	//获取Html
	private void downLoadHtml5(){
		// Asks the server for a package address and, if one is returned, downloads it to
		// Constants.getHtml5Path(); failures and cancels are ignored.
		new GetPhotoAlbumZipTask(this, null, new OnTaskCompleteListener<String>() {
			
			@Override
			public void onTaskLoadMoreComplete(String result) {
			}
			
			@Override
			public void onTaskFailed(String error, int code) {
			}
			
			@Override
			public void onTaskComplete(String result) {
				if (!TextUtils.isEmpty(result)) {
					DownLoadFile.downloadFile(new File(Constants.getHtml5Path()), FileUtil.getMediaUrl(result));
				}
			}
			
			@Override
			public void onTaskCancel() {
			}
		}
		).start();
		
	}
}
