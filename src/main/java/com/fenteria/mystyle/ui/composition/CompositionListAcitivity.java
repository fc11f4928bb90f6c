/*
 * Shows one of three lists for a player, chosen by the intent's CompositionCategory: shared items,
 * collected works or compositions, each with its own adapter, load task and delete task.
 * onNewIntent reads the category, owner uid and read-only flag, then fills the list. A delete
 * result arrives in onUpdate, which removes the row at deletePosition. For compositions it also
 * resets the matching local record. finish sends back the first five rows and the change count,
 * but only if the list is editable and a change touched those rows.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.task.commodity_handler.DeleteMyCollectionTask;
import com.fenteria.mystyle.task.commodity_handler.DeleteMyCollectionTask.DeleteCollectionRequet;
import com.fenteria.mystyle.task.composition_handler.DeleteCompositionByPlayTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCompositionByPlayTask.DeleteCompositionByPlayRequet;
import com.fenteria.mystyle.task.composition_handler.DeleteShareTask;
import com.fenteria.mystyle.task.composition_handler.DeleteShareTask.DeleteShareTaskRequet;
import com.fenteria.mystyle.task.composition_handler.FindCompositionByPlayListTask;
import com.fenteria.mystyle.task.composition_handler.FindCompositionByPlayListTask.FindCompositionByPlayListRequest;
import com.fenteria.mystyle.task.composition_handler.GetMyCollectionWorkTask;
import com.fenteria.mystyle.task.composition_handler.GetMyCollectionWorkTask.getMyCollectionRequest;
import com.fenteria.mystyle.task.user_handler.FindShareByPlayerTask;
import com.fenteria.mystyle.task.user_handler.FindShareByPlayerTask.FindShareByPlayListRequest;
import com.fenteria.mystyle.ui.adapter.ChorusListAdapter2;
import com.fenteria.mystyle.ui.adapter.CompositionCardAdapter;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 作品列表
 */
public final class CompositionListAcitivity extends AbsBaseActivity implements DataCallback<String> {
	/**
	 * Static, so it is shared by every instance; onNewIntent resets it, and it records that a
	 * change may affect the first five rows the caller shows.
	 */
	public static boolean hasDeleted = false; 
	private CompositionCategory listType;
	String ownerUid = "";
	/**
	 * Read from the "flag" extra; when true, finish sets no result.
	 */
	boolean readOnly;
	private String currentUid = "";
	ReFreshListView listView;
	/**
	 * Index of the row to remove once a delete succeeds; the row is removed in onDeleteSuccess.
	 */
	int deletePosition = 6;
	private int changeCount = 0;//修改的次数
	private TextView titleView;
	/**
	 * The uid passed to deleteItem for a composition delete, kept so that a success can find the
	 * local record by share uid.
	 */
	private String pendingDeleteUid;

	AdapterView.OnItemClickListener itemClickListener = new CompositionItemClickListener(this); 

	AdapterView.OnItemLongClickListener itemLongClickListener = new CompositionItemLongClickListener(this);

	DialogInterface.OnClickListener dialogClickListener = new DeleteConfirmListener(this);

	/**
	 * Picks the delete task for the current category and sends its result to this activity's
	 * onUpdate; other categories, including null, send nothing.
	 */
	void deleteItem(String curUid, String delUid) {
		if (listType == CompositionCategory.shareComposition){
			new DeleteShareTask(CompositionListAcitivity.this, new DeleteShareTaskRequet(curUid, delUid), this).refresh();
		} else if (listType == CompositionCategory.collectionComposition){
			new DeleteMyCollectionTask(CompositionListAcitivity.this, new DeleteCollectionRequet(curUid, delUid, "0"), this).refresh();
		} else if(listType==CompositionCategory.composition){
			pendingDeleteUid=curUid;
			new DeleteCompositionByPlayTask(CompositionListAcitivity.this, new DeleteCompositionByPlayRequet(curUid, delUid), this).refresh();
		}
	}

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		findViewById(R.id.layout_play_back).setOnClickListener(new BackClickListener(this));
	}
	
	/**
	 * Always requests from offset 0, with a limit of 50 for shares and compositions; the list view
	 * itself is handed to the task.
	 */
	private void loadList() {
		if (listType == CompositionCategory.shareComposition) {
			FindShareByPlayListRequest request = new FindShareByPlayListRequest(ownerUid, 0, 50);
			new FindShareByPlayerTask(listView, request).refresh();
		} else if (listType == CompositionCategory.collectionComposition) {
			getMyCollectionRequest request = new getMyCollectionRequest(currentUid, "0");
			new GetMyCollectionWorkTask(listView, request).refresh();
		} else if(listType == CompositionCategory.composition){
			FindCompositionByPlayListRequest request = new FindCompositionByPlayListRequest(ownerUid, currentUid,0,50);
			new FindCompositionByPlayListTask(listView, request).refresh();
		}
	}

	public void onLoaded(String result) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_composition_list);
		initViews();
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		hasDeleted = false;
		listType = (CompositionCategory) intent.getSerializableExtra("compositionListType");
		
		titleView = ((TextView) findViewById(R.id.txt_play_title));
		ownerUid = intent.getExtras().getString("uid");
		readOnly = intent.getBooleanExtra("flag", false);
		if (listType == CompositionCategory.collectionComposition) {
			titleView.setText("收藏作品列表");
		} else if(listType ==CompositionCategory.composition){
			titleView.setText("作品列表");
		}else if (listType == CompositionCategory.shareComposition) {
			titleView.setText("分享列表");
		}

		if (ownerUid!= null) {
			if (AppConfig.getUserInfo() != null) {
				currentUid = AppConfig.getUserInfo().uid;
			}
			if (listType == CompositionCategory.shareComposition) {
				listView.setAdapter(new CompositionCardAdapter(false));
			} else if (listType == CompositionCategory.collectionComposition) {
				listView.setAdapter(new ChorusListAdapter2());
			} else if(listType ==CompositionCategory.composition){
				// Own compositions get an adapter built with true, which depends on the current
				// user's uid from the lines above.
				listView.setAdapter(new CompositionCardAdapter(ownerUid.equals(currentUid)));
			}
			loadList();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 222){
			if(data != null && data.getBooleanExtra("isDelete", false)){
				loadList();
				hasDeleted = true;
				changeCount++;
			}
		}
	}

	@Override
	public void finish() {
		Intent result = new Intent();
		if(!readOnly && hasDeleted){
			if (listView != null && listView.getAbsAdapter() != null) {
				result.putExtra("isDelete", hasDeleted);
				result.putExtra("compositionListType", listType);
				ArrayList list = (ArrayList) listView.getAbsAdapter().getItems();
				ArrayList firstFive = new ArrayList();
				if (list != null && list.size() > 0) {
					int length = list.size();
					for (int i = 0; i < length && i < 5; i++) {
						firstFive.add(list.get(i));
					}
				}
				result.putExtra("list", firstFive);
				result.putExtra("changeCount", changeCount);
				setResult(RESULT_OK, result);
			}
		}
		super.finish();
	}
	
	
/********************************* 回调监听   ***********************************/
	
	@Override
	public void onComplete() {
	}
	
	@Override
	public void notifyError(String error, int flag) {
	}
	
	@Override
	public void onSuccess(String object) {
		onLoaded(object);
	}
	
	@Override
	public void onUpdate(String object) {
		onDeleteSuccess(object);
	}
	
	/**
	 * A result other than "1" changes nothing. On success every category removes the row at
	 * deletePosition and counts the change.
	 */
	public void onDeleteSuccess(String result){
		if (result.equals("1")) {
			changeCount++;
			if (listType == CompositionCategory.shareComposition) {
				// Only a delete inside the first five rows marks the list as changed, because
				// those are the rows finish returns.
				if (deletePosition < 5) {
					hasDeleted = true;
				}
				listView.getAbsAdapter().getItems().remove(deletePosition);
				listView.getAbsAdapter().notifyDataSetChanged();
	
			} else if (listType == CompositionCategory.collectionComposition) {
				listView.getAbsAdapter().getItems().remove(deletePosition);
				listView.getAbsAdapter().notifyDataSetChanged();
			}else if(listType==CompositionCategory.composition){
				if (deletePosition < 5) {
					hasDeleted = true;
				}
				listView.getAbsAdapter().getItems().remove(deletePosition);
				listView.getAbsAdapter().notifyDataSetChanged();
				// The local recording linked to the deleted composition is marked as not uploaded,
				// and its share uid is cleared.
				LocalRecordDao localRecordDao=new LocalRecordDao();
				SongsAudioEntity entity=localRecordDao.findByShareUid(pendingDeleteUid);
				if(entity!=null){
					entity.isUpload="0";
					entity.shareUid="";
					localRecordDao.save(entity,false);
				}
				localRecordDao.close();
			}
		} 
	}
	
}
