/*
 * Shared constants for the upload plug: keys and command codes for messages to the upload service,
 * actor actions, task status codes, fragment size and flags, a storage threshold and configuration
 * keys.
 */
package com.library.android.widget.plug.upload;

public class UploadConstants {
	public static final String DEBUG_WHOES_COMMAND = "debug_whoes_command";
	
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes of free external storage.
	 */
	public static final long SAFE_AVAILABLE_EXTERNAL_MEMORY_SIZE = 50L * 1024L * 1024L;	// 上传文件后的缓存SD卡所需的剩余空间大小为50M
	/* 上传服务消息指令的Key */
	public static final String OPT_KEY = "opt";
	/* 上传服务消息指令的值 */
	public static final int OPT_NOTHING = 0;
	/**
	 * Command values stored under OPT_KEY; the codes are distinct, from 0 to 7, with OPT_NOTHING
	 * as 0.
	 */
	public static final int OPT_JOIN_UPLOAD = 1;
	public static final int OPT_START_UPLOAD = 2;
	public static final int OPT_PAUSE_UPLOAD = 3;
	public static final int OPT_RESUME_UPLOAD = 4;
	public static final int OPT_CANCEL_UPLOAD = 5;
	public static final int OPT_NEXT_TASK_UPLOAD = 6;
	public static final int OPT_ADD_SUBSCRIBER = 7;
	/* 上传服务消息附加信息的Key */
	public static final String EXTRA_INFO_KEY = "extra_info";
	/* 上传角色消息中的前相角色 */
	public static final int ROLE_ACTOR = 3;
	/* 上传角色消息中的角色的动作 */
	public static final int ROLE_ACTOR_PREPARE = 4;
	/**
	 * Action codes continue from ROLE_ACTOR's 3, running 4 through 9, so none of them equals it.
	 */
	public static final int ROLE_ACTOR_START = 5;
	public static final int ROLE_ACTOR_PUSH = 6;
	public static final int ROLE_ACTOR_RESUME = 7;
	public static final int ROLE_ACTOR_PAUSE = 8;
	public static final int ROLE_ACTOR_STOP = 9;
	/* 上传角色消息中的观察者 */
	public static final String ROLE_OBSERVER_HAS_UPLOADING_TASK = "has_uploading_task";
	/* 分片上传时每个文件片段的大小 */
	public static final int SPLIT_PART_SIZE_BYTE = 5 * 1024 * 1024;
	/* 上传文件片段的标记 */
	public static final int UPLOADING_FILE_FRAGMENT_YES = 0;
	/**
	 * YES is 0 and NO is 1, so these flags must be compared by value, not read as a C-style truth
	 * value.
	 */
	public static final int UPLOADING_FILE_FRAGMENT_NO = 1;
	/* Upload Task Status */
	public static final int UPLOAD_TASK_STATUS_PREPARE = 1;
	/**
	 * Task status codes run from 1 to 10; no status uses 0.
	 */
	public static final int UPLOAD_TASK_STATUS_READY = 2;
	public static final int UPLOAD_TASK_STATUS_WAITING = 3;
	public static final int UPLOAD_TASK_STATUS_START = 4;
	public static final int UPLOAD_TASK_STATUS_UPLOADING = 5;
	public static final int UPLOAD_TASK_STATUS_STOP = 6;
	public static final int UPLOAD_TASK_STATUS_RESUME = 7;
	public static final int UPLOAD_TASK_STATUS_CANCEL = 8;
	public static final int UPLOAD_TASK_STATUS_FAIL = 9;
	public static final int UPLOAD_TASK_STATUS_SUCCESS = 10;
	public static final String UPLOAD_ASYNC_HTTP_CLIENT_KEY = "upload";
	/* 最大上传任务的配置的Key */
	public static final String MAX_UPLOAD_TASK_KEY = "max_upload_task";
	
	/**
	 * Intent action string for the upload task receiver.
	 */
	public static final String UPLOAD_TASK_RECEIVER_ACTION = "com.example.Upload.Task.Receiver";
}
