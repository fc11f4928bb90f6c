/*
 * Acts on the text decoded from a scanned QR code. handleScanResult posts to the main thread and
 * picks one action by testing markers in a fixed order. A family-box marker opens a dialog that
 * launches or downloads another app. The KTV box marker opens the box screen, and the TV box
 * marker opens file transfer with the text after the marker. The coin marker sends a recharge
 * request, a "guid=" part opens a group screen, and anything else is copied to the clipboard.
 * getQRCodeDetail and hasVersionCode read query parameters after turning the "@#@" separators into
 * commas.
 */
package com.fenteria.mystyle.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.activity_handler.RechargeCoinsByQRCodeTask;
import com.fenteria.mystyle.ui.box.BoxQRActivity;
import com.fenteria.mystyle.ui.upload.TransferFilesWithCarActivity;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.ToastUtil;

/**
* @description 展示扫一扫结果
 */
public final class ScanResultUtil {

	private static final String TV_BOX_FLAG = "ych=101@#@";
	private static final String KTV_BOX_FLAG = "ych=100@#@";
	public static final String DELIMITER = "@#@";
	private static final String SENDMONEY = "ych=105@#@";
	private static final String FAMILY_BOX_FLAG = "familyktv";
	/**
	 * A null url does nothing. Branch order matters: text carrying both the KTV and TV markers
	 * goes to the KTV screen, because that test runs first.
	 */
	public static void handleScanResult(final AbsActivity activity, final String url) {
		if(url != null){
			MainHandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					if(url.contains(FAMILY_BOX_FLAG)){
						Dialog dialog = new AlertDialog.Builder(activity).setTitle("请使用虫虫之家app扫描二维码")
						.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.setHasFinishAnimation(true);
								// If the package is installed, its launch intent is started;
								// otherwise the scanned url itself is opened with ACTION_VIEW.
								if(checkApkExist(activity,"com.lehu.funmily")){
									
									activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.lehu.funmily"));
								}else{
									activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						
					}else if(url.contains(KTV_BOX_FLAG)){
						activity.setHasFinishAnimation(true);
						Intent intent = new Intent(activity, BoxQRActivity.class);
						intent.putExtra("result", url);
						activity.startActivity(intent);
					}else if(url.contains(TV_BOX_FLAG)){
						activity.setHasFinishAnimation(true);
						Intent exchangeIntent = new Intent(activity, TransferFilesWithCarActivity.class);
						int p = url.lastIndexOf(TV_BOX_FLAG);
						if(p!=-1){
							String path = url.substring(TV_BOX_FLAG.length() + p, url.length());
							exchangeIntent.putExtra("PARAM_URL", path);
							activity.startActivity(exchangeIntent);
						}
						
					}else if(url.contains(SENDMONEY)){
						String playerId = Constants.getUser().uid;
						// The code is everything after the first "@#@", skipping its 3 characters,
						// so "ych=105@#@AB12" yields "AB12". The player id is the uid of the user
						// returned by Constants.getUser().
						String qrCode = url.substring(url.indexOf(DELIMITER)+3);
						startTask(activity, qrCode, playerId);
					}else if(url.contains("guid=")){
						activity.setHasFinishAnimation(true);
						ImGroup imGroup = new ImGroup();
						// The group id is all text after the first "guid=", so "...?guid=g42"
						// yields "g42". The ImGroup is passed whole in the intent together with
						// isScan=true.
						imGroup.guid = url.substring(url.indexOf("guid=")+"guid=".length());
						Intent intent = new Intent(activity, ImCreateGroupActivity.class);
						intent.putExtra("imGroup", imGroup);
						intent.putExtra("isScan", true);
						activity.startActivity(intent);
					}else{
						// 直接复制到剪切板
						ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
						// The clipboard label is null, and the raw text is shown back in the
						// toast.
						cmb.setPrimaryClip(ClipData.newPlainText(null, url));
						ToastUtil.showOkToast("扫描结果："+url+" 已复制到剪贴板");
					}
				}
			});
		}
	}
	
	
	/**
	 * Returns true only when the package manager has application info for the name.
	 * GET_UNINSTALLED_PACKAGES widens the lookup to packages that were removed but kept their
	 * data. An empty or null name returns false without any lookup.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName))
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}

		return false;

	}
	/**
	 * @description 解析二维码内容
	 */
	public static String[] getQRCodeDetail(String customUrl){
		customUrl=customUrl.replace(DELIMITER, ",");
		Uri uri = Uri.parse(customUrl);
		String userIdAndIp = uri.getQueryParameter("ych");
		if(userIdAndIp == null){
			return new String[] {};
		}
		return userIdAndIp.split(",");
	}
	
	public static boolean hasVersionCode(String customUrl){
		customUrl=customUrl.replace(DELIMITER, ",");

		Uri uri = Uri.parse(customUrl);
		// True when a versioncode parameter is present at all, whatever its value.
		String userIdAndIp = uri.getQueryParameter("versioncode");
		if(userIdAndIp == null){
			return false;
		}else{
			return  true;
		}
		
	}
		
	/**
	 * @description 请求赠送
	 */		
	private static void startTask(Activity activity,String qrCode,String playerId){
		// Sends the scanned code together with the player id. Only a non-empty success message is
		// shown; failure or cancel shows nothing.
		RechargeCoinsByQRCodeTask.RechargeCoinsByQRCodeRequest requestInfo = new RechargeCoinsByQRCodeTask.RechargeCoinsByQRCodeRequest(qrCode,playerId);
		RechargeCoinsByQRCodeTask task = new RechargeCoinsByQRCodeTask(activity,requestInfo,new OnTaskCompleteListener<String>() {
			
			@Override
			public void onTaskLoadMoreComplete(String model) {
				
			}
			
			@Override
			public void onTaskFailed(String errorMsg, int status) {
				
			}
			
			@Override
			public void onTaskComplete(String model) {
				if(!TextUtils.isEmpty(model)){
					ToastUtil.showOkToast(model);
				}
			}

			@Override
			public void onTaskCancel() {
				
			}
		});
		task.start();
	}
}
