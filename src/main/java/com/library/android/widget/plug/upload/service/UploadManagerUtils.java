/*
 * Drives file uploads and keeps a static, unsynchronized map from task id to task model as its
 * shared state. createUploadTask writes a task and one row per file to the database, and the
 * caller must register the returned model with putUploadTaskModel. joinUploadTask marks a
 * registered task as uploading, and only then will uploadingHttp post a file through the "upload"
 * HTTP client. uploadFileSuccess, uploadFileFailure and uploadFileNotExist record one file's
 * outcome and call uploadingHttp again, until no file is left and uploadTaskSuccess closes the
 * task. Local broadcasts carry join and next-task requests, and the publish methods push status
 * changes to the containers that subscribed to a task.
 */
package com.library.android.widget.plug.upload.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.plug.upload.UploadConstants;
import com.library.android.widget.plug.upload.data.UploadDBManager;
import com.library.android.widget.plug.upload.data.UploadHttpResponseJsonHandler;
import com.library.android.widget.plug.upload.db.GreenDaoUtils;
import com.library.android.widget.plug.upload.db.UploadFile;
import com.library.android.widget.plug.upload.db.UploadTask;
import com.library.android.widget.plug.upload.model.UploadTaskInfo;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.model.UploadTaskSubscriber;
import com.library.android.widget.plug.upload.timer.UploadTimer;
import com.library.android.widget.utils.basic.WidgetDateUtils;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class UploadManagerUtils {
    
    /**
     * Filled only by putUploadTaskModel and keyed by the task's UUID. Lookups return null for
     * unknown ids, and the publish methods use the result without a check, so a task must be
     * registered before they run.
     */
    private final static HashMap<String,UploadTaskModel> uploadTaskModelMap = new HashMap<String,UploadTaskModel>();
    
    /**
     * Starts the upload timer, then makes sure the shared "upload" HTTP client exists.
     */
    public static void init() {
        UploadTimer.getInstance().startScheduledExecutorService();
        initAsyncHttpClientX();
    }
    
    /**
     * Creates the client only when none is registered under "upload", so repeated calls reuse it.
     * The response timeout of 1200000 ms is 20 minutes, to allow for large files.
     */
    public static void initAsyncHttpClientX() {
        if(AsyncHttpHelper.getNewAsyncHttpClient("upload")==null) {
            AsyncHttpHelper.createNewAsyncHttpClient("upload", 80, 443).setResponseTimeout(1200000);
        }
    }
    
   
    /**
     * Inserts the task row first, with status READY and 0 bytes uploaded. It then sums the file
     * sizes, updates the task with the total and inserts all file rows in one transaction. The
     * returned model is not added to the map; the caller registers it.
     */
    public static UploadTaskModel createUploadTask(JSONObject jsonParamsObject) {

        UploadTaskModel uploadTaskModel = new UploadTaskModel();
        
        // One timestamp is used for the created and updated times of the task and of every file,
        // so all rows of a new task carry the same time.
        String timeStr = WidgetDateUtils.getStrFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        
        UploadTask uploadTask = new UploadTask();
        // Booleans are stored as 1 or 0. fastjson's getBooleanValue yields false for a missing
        // key, so breakpoint and zip default to 0.
        uploadTask.setBreakpoint(jsonParamsObject.getBooleanValue("breakpoint")?1:0);
        uploadTask.setCreatedTime(timeStr);
        uploadTask.setFileParamsKey(jsonParamsObject.getString("fileParamsKey"));
        uploadTask.setJsCallback(jsonParamsObject.getString("callback"));
        uploadTask.setJsParams(jsonParamsObject.getString("callbackParams"));
        uploadTask.setListForSearch(jsonParamsObject.getString("listSearchKey"));
        uploadTask.setStatus(UploadConstants.UPLOAD_TASK_STATUS_READY);
        // This random UUID becomes the map key and is copied into each file's taskId.
        uploadTask.setTaskId(UUID.randomUUID().toString());
        uploadTask.setUpdatedTime(timeStr);
        uploadTask.setUploaded(0L);
        uploadTask.setUploadParams(jsonParamsObject.getString("uploadParams"));
        uploadTask.setUploadURL(jsonParamsObject.getString("uploadUrl"));
        uploadTask.setValid(1);
        uploadTask.setZip(jsonParamsObject.getBooleanValue("zip")?1:0);
        UploadDBManager.insertUploadTask(uploadTask);
        
        
        // filePaths must be present, because the loop below reads its size directly.
        JSONArray filePaths = jsonParamsObject.getJSONArray("filePaths");
        
        long total = 0L;
        
        final ArrayList<UploadFile> uploadFileList = new ArrayList<UploadFile>();
        
        // The same uploadParams string stored whole on the task is parsed here as an array of
        // per-file JSON objects.
        String jsonArrayStr = jsonParamsObject.getString("uploadParams");
        // Per-file params are matched to filePaths by index. Files past the end of this array, or
        // all files when it is missing, keep null params.
        JSONArray jsonArray = JSONArray.parseArray(jsonArrayStr);
        
        for(int i=0;i<filePaths.size();i++) {
            String filePath = filePaths.getString(i);
            // Sizes are in bytes. For example, files of 100 and 250 bytes give a task total of
            // 350.
            long fileSize = WidgetFileUtils.getFileLengthB(filePath);
            total += fileSize;
            
            UploadFile uploadFile = new UploadFile();
            uploadFileList.add(uploadFile);
            
            uploadFile.setCreatedTime(uploadTask.getCreatedTime());
            uploadFile.setFileId(UUID.randomUUID().toString());
            uploadFile.setFileParamsKey(uploadTask.getFileParamsKey());
            uploadFile.setFileSize(fileSize);
            uploadFile.setJsCallback(uploadTask.getJsCallback());
            uploadFile.setJsParams(uploadTask.getJsParams());
            uploadFile.setLocalPath(filePath);
            uploadFile.setPart(0);
            uploadFile.setPartAmount(0);
            uploadFile.setPartOrder(0);
            // Each file starts with the task's READY status and inherits its URL, callback and
            // file-param key.
            uploadFile.setStatus(uploadTask.getStatus());
            uploadFile.setTaskId(uploadTask.getTaskId());
            uploadFile.setType(0);
            uploadFile.setUpdatedTime(uploadTask.getUpdatedTime());
            // Example: with 3 paths and a 2-element array, files 0 and 1 get their objects as JSON
            // strings and file 2 keeps null, which uploadingHttp later treats as empty params.
            if(jsonArray!=null && jsonArray.size()>i) {
                uploadFile.setUploadParams(jsonArray.getJSONObject(i).toJSONString());
            }
            uploadFile.setUploadURL(uploadTask.getUploadURL());
            uploadFile.setValid(1);
        }
        
        
        // The total is known only after the loop, so the already inserted task row is updated
        // here.
        uploadTask.setTotal(total);
        UploadDBManager.updateUploadTask(uploadTask); //更新文件总大小
        
        // Running the inserts in one transaction means either every file row is written or none
        // is.
        GreenDaoUtils.getUploadDaoSession().runInTx(new Runnable() {

            @Override
            public void run() {
                for (UploadFile uploadFile : uploadFileList) {
                    UploadDBManager.insertUploadFile(uploadFile);
                }

            }
        });
        
      
        
        uploadTaskModel.setUploadTask(uploadTask);
        uploadTaskModel.setUploadingFiles(uploadFileList);
        
        
        return uploadTaskModel;
    }
    
    
    /**
     * 加入上传任务
     * @param uploadTaskInfo
     * @return
     */
    public static boolean joinUploadTask(UploadTaskInfo uploadTaskInfo) {
        boolean result = false;
        // A true result needs a non-blank id whose model is already registered. The inner null
        // check repeats the lookup, which cannot fail here for a plain map read.
        if(!StringUtils.isBlank(uploadTaskInfo.getTaskId())
                && getUploadTaskModelByTaskId(uploadTaskInfo.getTaskId())!=null) {
            //存在就更新状态
            UploadTaskModel uploadTaskModel = getUploadTaskModelByTaskId(uploadTaskInfo.getTaskId());
            if(uploadTaskModel!=null) {
                // Setting UPLOADING is what lets uploadingStatus pass. This method changes state
                // only and sends no request.
                uploadTaskModel.getUploadTask().setStatus(UploadConstants.UPLOAD_TASK_STATUS_UPLOADING);
                UploadDBManager.updateUploadTask(uploadTaskModel.getUploadTask());
                result = true;
            } 
        }
        return result;
    }
    
    /**
     * 立即上传一个任务
     * @param uploadTaskInfo
     */
    public static void startUploadTask(UploadTaskInfo uploadTaskInfo) {
        // The single task is wrapped in an ArrayList so it can travel as a Serializable extra
        // under "extra_info".
        ArrayList<UploadTaskInfo> uploadTaskInfos = new ArrayList<UploadTaskInfo>();
        uploadTaskInfos.add(uploadTaskInfo);
        Intent intent = new Intent("com.zennotec.Upload.Task.Receiver");
        intent.putExtra("opt", UploadConstants.OPT_JOIN_UPLOAD);//开始上传任务
        intent.putExtra("extra_info", uploadTaskInfos);
        // LocalBroadcastManager delivers only inside this app process, to receivers registered for
        // the same action string.
        LocalBroadcastManager.getInstance(OutletCenter.getHappOutlet().getApplication()).sendBroadcast(intent);
    }
    
    /**
     * Returns false for an unregistered id. For a known task, the model must already hold a
     * response handler, since its request is cancelled before the status changes.
     */
    public static boolean cancelUploadingTask(UploadTaskInfo uploadTaskInfo){
        boolean result = true;
        UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(uploadTaskInfo.getTaskId());
        if (uploadTaskModel == null) {
            result = false;
        } else {
            uploadTaskModel.getResponseHandler().cancelRequest(true);
            // Once the status is CANCEL, uploadingStatus fails, so any later uploadingHttp call
            // for this task posts nothing.
            uploadTaskModel.getUploadTask().setStatus(UploadConstants.UPLOAD_TASK_STATUS_CANCEL);
            UploadDBManager.updateUploadTask(uploadTaskModel.getUploadTask());
        }
        return result;
    }
    
    /**
     * Builds a fresh handler bound to the model on every call. When the task is uploading, it asks
     * the model for the next file and posts it; when no file is left, it ends the task instead.
     * The handler is returned even if nothing was posted. Null is returned only when the file's
     * params are not valid JSON.
     */
    public static UploadHttpResponseJsonHandler uploadingHttp(UploadTaskModel uploadTaskModel) {
        UploadHttpResponseJsonHandler responseHandler = new UploadHttpResponseJsonHandler();
        responseHandler.setCoreTimeout(false);
        responseHandler.setUploadTaskModel(uploadTaskModel);

        if (UploadManagerUtils.uploadingStatus(uploadTaskModel)) {
            UploadFile uploadFile = uploadTaskModel.uploadNext();
            if(uploadFile!=null) {  //已经分配文件
                // The last-file flag is read before the request is built and sent as the form
                // field "isTheLast".
                int isTheLast = uploadTaskModel.isUploadingTheLast();
                RequestParams params = new RequestParams();
                String jsonStr = uploadFile.getUploadParams();
    
                JSONObject jsonParamsObject = new JSONObject();
                
                // If parsing fails, nothing is posted and the file is not advanced, so the caller
                // receives null in place of a handler.
                try {
                    jsonParamsObject = JSONObject.parseObject(jsonStr); 
                }catch(Exception e) {
                    return null;
                }
                // 文件没有单独的上传参数时按空参数处理
                if(jsonParamsObject==null) {
                    jsonParamsObject = new JSONObject();
                }
                
                // Every top-level key becomes a plain string form field. Nested objects are sent
                // as their JSON text.
                Iterator<String> iterator = jsonParamsObject.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    String value = jsonParamsObject.getString(key);
                    params.put(key, value);
                }
                
                try {
                    // The file part is named by the task's fileParamsKey. RequestParams throws
                    // FileNotFoundException when the local path does not exist.
                    params.put(uploadFile.getFileParamsKey(), new File(uploadFile.getLocalPath()));    
                } catch (FileNotFoundException e) {
                    WidgetLogger.e("uploadingHttp","FileNotFoundException:"+uploadFile.getLocalPath());
                    WidgetLogger.e("uploadingHttp", e);
                    // A missing local file is reported as failed and the next file is sent. The
                    // caller gets whatever handler that call produced.
                    uploadTaskModel.setResponseHandler(responseHandler);
                    responseHandler = uploadFileNotExist(uploadTaskModel);
                    return responseHandler;
                }
                
                // Added after the file part, so it is sent only when the file was attached.
                params.put("isTheLast", isTheLast);
                
               
                // The post is asynchronous: this method returns at once, and the result arrives
                // through responseHandler.
                AsyncHttpHelper.post("upload", uploadFile.getUploadURL(), params, responseHandler);  //上传
            } else {
                //分配不到文件
                uploadTaskSuccess(uploadTaskModel);
            }
            
            
        }
        
        return responseHandler;
    }
    
    /**
     * 上传状态
     * @return
     */
    public static boolean uploadingStatus(UploadTaskModel uploadTaskModel) {
        return uploadTaskModel.getUploadTask()!=null && uploadTaskModel.getUploadTask().getStatus()!=null
                &&uploadTaskModel.getUploadTask().getStatus().intValue() == UploadConstants.UPLOAD_TASK_STATUS_UPLOADING;
 
    }
    
    /**
     * 文件上传成功
     * @return
     */
    public static boolean uploadFileSuccess(UploadTaskModel uploadTaskModel, JSONObject responseJson) { 
        String remoteDateStr = WidgetDateUtils.getStrFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        //更新上传文件状态
        final UploadFile uploadFile = uploadTaskModel.uploadNext();
        uploadFile.setStatus(UploadConstants.UPLOAD_TASK_STATUS_SUCCESS);//成功
        uploadFile.setDoneTime(remoteDateStr);
        uploadFile.setUpdatedTime(remoteDateStr);
        
        // The server response is kept only when one was parsed.
        if(responseJson!=null) {
            uploadFile.setResponse(responseJson.toJSONString());
        }
        
        //更新上传任务进度
        final UploadTask uploadTask = uploadTaskModel.getUploadTask();
        uploadTask.setUploaded(uploadTask.getUploaded()+uploadFile.getFileSize());
        uploadTask.setUpdatedTime(remoteDateStr);
        
        // Saving the file status and the task progress together keeps them consistent if either
        // write fails.
        GreenDaoUtils.getUploadDaoSession().runInTx(new Runnable() {

            @Override
            public void run() {
                UploadDBManager.updateUploadFile(uploadFile);//更新状态
                UploadDBManager.updateUploadTask(uploadTask);//更新进度
                
            }
        });
        
        publishFileStatusByTaskId(uploadTask.getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_SUCCESS);
        
        // The model is told this file is finished before uploadingHttp asks it for the next file.
        uploadTaskModel.uploadDone();//本地登录上传完成一个文件
        
        UploadHttpResponseJsonHandler responseHandler = uploadingHttp(uploadTaskModel);
        // Storing the new handler lets cancelUploadingTask abort the request that is now in flight
        // rather than the finished one.
        uploadTaskModel.setResponseHandler(responseHandler);
        
        return true;
    }
    
    /**
     * 文件上传失败
     */
    public static void uploadFileFailure(UploadTaskModel uploadTaskModel, JSONObject responseJson) {
        final UploadFile uploadFile = uploadTaskModel.uploadNext();
        if(responseJson!=null) {
            uploadFile.setResponse(responseJson.toJSONString());
        }
        
        publishFileStatusByTaskId(uploadTaskModel.getUploadTask().getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_FAIL);

        boolean haveNext = uploadTaskModel.uploadFileFailurDone();
        
        if(haveNext) {
            UploadHttpResponseJsonHandler responseHandler = uploadingHttp(uploadTaskModel);
            uploadTaskModel.setResponseHandler(responseHandler);
        } else {
            uploadTaskSuccess(uploadTaskModel);
        }
        
    }
    
    /**
     * 文件不存在
     * @return
     */
    public static UploadHttpResponseJsonHandler uploadFileNotExist(UploadTaskModel uploadTaskModel) {
        publishFileStatusByTaskId(uploadTaskModel.getUploadTask().getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_FAIL);
        uploadTaskModel.uploadDone();
        UploadHttpResponseJsonHandler responseHandler = uploadingHttp(uploadTaskModel);
        return responseHandler;
    }
    
   

    
    /**
     * 上传任务完成
     * @return
     */
    private static boolean uploadTaskSuccess(UploadTaskModel uploadTaskModel) {
        
        final UploadTask uploadTask =  uploadTaskModel.getUploadTask();
        
        UploadTaskInfo uploadTaskInfo = new UploadTaskInfo();
        uploadTaskInfo.setTaskId(uploadTask.getTaskId());
        ArrayList<UploadTaskInfo> arrayList = new ArrayList<UploadTaskInfo>();
        arrayList.add(uploadTaskInfo);
        
        Intent intent = new Intent("com.zennotec.Upload.Task.Receiver");
        intent.putExtra("opt", UploadConstants.OPT_NEXT_TASK_UPLOAD);
        intent.putExtra("extra_info", arrayList);
        LocalBroadcastManager.getInstance(OutletCenter.getHappOutlet().getApplication()).sendBroadcast(intent);
        
        // Failed or missing files never add their size, so uploaded is forced to total. Example:
        // total 350 with a failed 250-byte file leaves uploaded at 100, which is reset to 350.
        uploadTask.setUploaded(uploadTask.getTotal());//直接设置为完成
        uploadTask.setStatus(UploadConstants.UPLOAD_TASK_STATUS_SUCCESS);
        uploadTask.setDoneTime(WidgetDateUtils.getStrFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

        UploadDBManager.updateUploadTask(uploadTask);
       
        publishTaskStatusByTaskId(uploadTask.getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_SUCCESS);
        
        // Clears the model's uploading-this-login flag after the task has been saved and
        // published.
        uploadTaskModel.setUploadingThisLogin(false); //不在上传列表中
        
        return true;
    }
    
    /**
     * 更新上传中状态
     * @param taskId
     */
    public static void publishUploadingByTaskId(String taskId){
        UploadTaskModel uploadTaskModel = getUploadTaskModelByTaskId(taskId);
        uploadTaskModel.uploadNext();
        
        List<UploadTaskSubscriber> uploadTaskSubscribers = uploadTaskModel.getSubscribers();
        
        for(UploadTaskSubscriber uploadTaskSubscriber:uploadTaskSubscribers){
            Class<?> clazz = uploadTaskSubscriber.getContainerClass();
            int containerHashCode = uploadTaskSubscriber.getContainerHashCode();
            // Several containers of one class can be open at once; comparing hashCode picks only
            // the instance that subscribed.
            List<XContainer> basicContainers = ActivityStackManager.getBasicContainerByClassName(clazz);
            for(XContainer basicContainer:basicContainers){
                if(basicContainer.hashCode() == containerHashCode){
                    basicContainer.publishUploadingByTaskId(taskId);
                }
            }
        }
    }
    
    /**
     * 更新文件上传状态
     * @param taskId
     * @param fileStatus
     */
    public static void publishFileStatusByTaskId(String taskId,int fileStatus){
        // The task must be registered. As in publishUploadingByTaskId, uploadNext is called and
        // its result unused.
        UploadTaskModel uploadTaskModel = getUploadTaskModelByTaskId(taskId);
        uploadTaskModel.uploadNext();
        
        List<UploadTaskSubscriber> uploadTaskSubscribers = uploadTaskModel.getSubscribers();
        for(UploadTaskSubscriber uploadTaskSubscriber:uploadTaskSubscribers){
            Class<?> clazz = uploadTaskSubscriber.getContainerClass();
            int containerHashCode = uploadTaskSubscriber.getContainerHashCode();
            List<XContainer> basicContainers = ActivityStackManager.getBasicContainerByClassName(clazz);
            for(XContainer basicContainer:basicContainers){
                if(basicContainer.hashCode() == containerHashCode){
                    basicContainer.publishFileStatusByTaskId(taskId,fileStatus);
                }
            }
        }
    }
    
    /**
     * 更新任务完成状态
     * @param taskId
     * @param taskStatus
     */
    public static void publishTaskStatusByTaskId(String taskId,int taskStatus){
        // Unlike the two other publish methods, this one does not call uploadNext before notifying
        // subscribers.
        UploadTaskModel uploadTaskModel = getUploadTaskModelByTaskId(taskId);
        
        List<UploadTaskSubscriber> uploadTaskSubscribers = uploadTaskModel.getSubscribers();
        for(UploadTaskSubscriber uploadTaskSubscriber:uploadTaskSubscribers){
            Class<?> clazz = uploadTaskSubscriber.getContainerClass();
            int containerHashCode = uploadTaskSubscriber.getContainerHashCode();
            List<XContainer> basicContainers = ActivityStackManager.getBasicContainerByClassName(clazz);
            for(XContainer basicContainer:basicContainers){
                if(basicContainer.hashCode() == containerHashCode){
                    basicContainer.publishTaskStatusByTaskId(taskId,taskStatus);
                }
            }
        }
    }

    /**
     * Returns a serialized deep copy, so the caller can read models without touching the live map.
     * If serialization fails, for example on a field that is not Serializable, the trace is
     * printed and null is returned.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String,UploadTaskModel> copyUploadTaskModelMap(){
        HashMap<String,UploadTaskModel> newUploadTaskModelMap = null;
        try {
            newUploadTaskModelMap = (HashMap<String,UploadTaskModel>)UploadManagerUtils.deepClone(UploadManagerUtils.uploadTaskModelMap); 
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newUploadTaskModelMap;
    }
    /**
     * Returns null for an unknown or null id.
     */
    public static UploadTaskModel getUploadTaskModelByTaskId(String taskId){
        return uploadTaskModelMap.get(taskId);  
    }
    
    /**
     * Registers only models that carry a task. An existing entry with the same task id is
     * replaced.
     */
    public static boolean putUploadTaskModel(UploadTaskModel uploadTaskModel) {
        boolean result = false;
        if(uploadTaskModel.getUploadTask()!=null) {
            uploadTaskModelMap.put(uploadTaskModel.getUploadTask().getTaskId(), uploadTaskModel);
            result = true;
        }
        return result;
    }
  
    /**
     * Copies by writing the object graph to a byte array and reading it back, so nested objects
     * are new instances. The cast through obj.getClass() fails with ClassCastException if the read
     * object has another type. IO and class errors reach the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T obj) throws IOException, ClassNotFoundException{
        // 将对象写到流里
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(obj);
        out.flush();
        out.close();
        // 从流里读出来
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
        T clonedObj = (T)obj.getClass().cast(in.readObject());
        in.close();
        return clonedObj;
    }
    
    /**
     * Same round trip as deepClone, but any exception is printed and null is returned instead of
     * being thrown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj){
        T clonedObj = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();            
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObj = (T)ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clonedObj;
    }
}
