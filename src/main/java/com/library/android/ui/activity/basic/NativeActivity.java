/*
 * Base activity for native, non-web screens that fulfils the NativeContainer contract. It pushes
 * itself onto ActivityStackManager when created, and it gives each container hook (camera, file
 * chooser, download and upload status, custom back and menu) an empty body that subclasses can
 * override.
 */
package com.library.android.ui.activity.basic;

import android.app.Activity;
import android.os.Bundle;

import com.library.android.ui.container.basic.NativeContainer;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.plug.download.model.DownloadModel;

import java.util.HashMap;

public abstract class NativeActivity extends XActivity implements NativeContainer{

	/**
	 * Bridges keyed by bridge name, for subclasses to use. The base addComponentBridge leaves this
	 * map untouched.
	 */
	protected HashMap<String, XBridge> bridgeMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pushed before super.onCreate, so the stack already holds this container while
		// XActivity's creation code runs.
		ActivityStackManager.pushContainer(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Activity getCurrentActivity() {
		return null;
	}

	@Override
	public void addComponentBridge(Object bridge, String bridgeName) {

	}

	@Override
	protected void onHappCreate(boolean isHardLoad) {
		super.onHappCreate(isHardLoad);
	}

	@Override
	public void afterView() {

	}

	@Override
	public void customSettingsClick() {

	}

	@Override
	public void customBackClick() {

	}

	@Override
	public void openCamera() {

	}

	@Override
	public void fileChooserPicture() {

	}

	@Override
	public void choseFile() {

	}

	@Override
	public void chooseImageForCrop() {

	}

	@Override
	public void fileChooserFile() {

	}

	@Override
	public void fileChooserCancel() {

	}

	@Override
	public void publishDownloading(DownloadModel object) {

	}

	@Override
	public void publishDownloadStatus(DownloadModel object, int status) {

	}

	@Override
	public void publishUploadingByTaskId(String taskId) {

	}

	@Override
	public void publishFileStatusByTaskId(String taskId, int status) {

	}

	@Override
	public void publishTaskStatusByTaskId(String taskId, int status) {

	}

}
