/*
 * Keeps one cached media link config for the process. getConfig loads it lazily from the JSON
 * stored in app preferences under media_config, falling back to built-in defaults. fetchConfig
 * sends the current version to the static data endpoint; when the response and its clientsdk block
 * both have code 0, the new config is written to preferences. When the active config has debug
 * set, fetchConfig also uploads logs with the given reason.
 */
package com.sysadex.sevennujoom.media.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.live.room.LiveRoomController;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.bean.ResponseDataBase;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.media.model.MediaConfig;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

/**
 * 获取音视频链路配置
 */

public class MediaConfigManager {
    
    private static MediaConfigManager instance;
    
    private MediaConfig config;

    private static final String CONFIG_KEY  = "media_config";
    
    /**
     * Lazily creates the singleton on first call; there is no locking around the null check.
     */
    public static MediaConfigManager getInstance(){
        if(instance == null){
            instance = new MediaConfigManager();
        }
        return instance;
    }
    
    /**
     * Resolution order is cached field, then stored JSON, then defaults, so after the first call
     * the result is never null.
     */
    public MediaConfig getConfig(){
        if(config == null){
            config = loadConfigFromSp();
            if(config == null) {
                config = createDefaultConfig();
            }
        }
        return config;
    }
    
    public void fetchConfig(final String reason){
        // Called first so that config is non-null before config.version is read below.
        getConfig();
        AppRequest request = new AppRequest();
        request.get(ApiConstants.baseHost + "/data/static/v4");
        // A null version, as in the defaults, is sent as an empty clientsdk value.
        request.param("clientsdk",config.version == null ? "" : config.version);

        request.execute(new BeanCallback<ConfigResponse>(ConfigResponse.class) {

            @Override
            protected void onSuccess(ConfigResponse data) {
                // Responses that are missing, carry a non-zero code or have no dataInfo are
                // ignored, leaving the stored config unchanged.
                if(data == null || data.code != 0 || data.getDataInfo() == null){
                    return;
                }

                ConfigPayload payload = data.getDataInfo();

                if(payload != null && payload.getClientSdkConfig() != null){

                    // A clientsdk code of 0 means the new block is used for the debug check and
                    // saved. Otherwise the debug flag of the config already in use decides whether
                    // logs are uploaded.
                    if (payload.getClientSdkConfig().code==0){
                        MediaConfig newConfig  = payload.getClientSdkConfig();
                        if(newConfig.data!=null && newConfig.data.debug) {
                            LiveRoomController.uploadLog(reason);
                        }

                        // Only preferences are updated; the cached config field still holds the
                        // earlier object, so getConfig keeps returning it for the rest of this
                        // process.
                        saveConfigToSp(newConfig);
                    }else{
                        if(getConfig().data!=null && getConfig().data.debug) {
                            LiveRoomController.uploadLog(reason);
                        }
                    }
                }

            }

            // Errors are ignored, so the cached and stored configs stay as they were.
            @Override
            protected void onError() {

            }
        });
    }
    
    private MediaConfig loadConfigFromSp(){
        String strConfig = MyApplication.appStatusPrefs.getString(CONFIG_KEY, "");
        if(DebugLog.enabled){
            DebugLog.getInstance().log("MediaConfigManager","VIDEO_LINK","readConfigFromSP strConfig:"+strConfig);
        }
        // An empty stored string yields null, which makes getConfig fall back to
        // createDefaultConfig.
        return "".equals(strConfig) ? null : JsonUtil.fromJson(strConfig, MediaConfig.class);
    }
    
    private void saveConfigToSp(MediaConfig config){
        // Skips null configs and an empty version; a null version is not rejected here. Storage
        // uses fastjson, so the JSON keys follow the JSONField names v, c and d, and commit writes
        // synchronously.
        if(config == null || "".equals(config.version)){
            return;
        }
        String strConfig = JSON.toJSONString(config);
        if(DebugLog.enabled){
            DebugLog.getInstance().log("MediaConfigManager","VIDEO_LINK","saveConfigToSP strConfig:"+strConfig);
        }
        MyApplication.appStatusPrefs.edit().putString(CONFIG_KEY, strConfig).commit();
    }
    
    
    /**
     * Assigns straight into the nested server and video objects, which MediaConfig creates when
     * constructed. The version stays null, so the next fetch sends an empty clientsdk value.
     */
    private MediaConfig createDefaultConfig(){
        MediaConfig defaultConfig = new MediaConfig();
        defaultConfig.data.server.host = "mediahost";
        defaultConfig.data.server.appId = 26;
        defaultConfig.data.server.domain = "media.example";
        defaultConfig.data.server.httpPort = 80;
        defaultConfig.data.server.httpsPort = 81;
        defaultConfig.data.server.rtmpPort = 84;
        defaultConfig.data.server.udpPort = 8000;
        
        defaultConfig.data.video.quality = 50;
        defaultConfig.data.video.bitrate = 120;
        defaultConfig.data.video.fps = 10;
        defaultConfig.data.video.connectTimeout = 3000;
        defaultConfig.data.video.readTimeout = 20000;
        
        defaultConfig.data.video.width = 640;
        defaultConfig.data.video.height = 360;
        defaultConfig.data.video.gop = 20;
        defaultConfig.data.video.bufferTime = 500;
        return defaultConfig;
    }

    /**
     * Maps the "clientsdk" JSON key of dataInfo to a MediaConfig.
     */
    public static class ConfigPayload {

        @JSONField(name="clientsdk")
        private MediaConfig clientSdkConfig;

        public MediaConfig getClientSdkConfig(){
            return clientSdkConfig;
        }

        public void setClientSdkConfig(MediaConfig config){
            clientSdkConfig = config;
        }
    }

    /**
     * Adds the dataInfo payload to the base response; its code field is checked in fetchConfig.
     */
    public static class ConfigResponse extends ResponseDataBase {

        @JSONField(name="dataInfo")
        private ConfigPayload dataInfo;

        public ConfigPayload getDataInfo() {
            return dataInfo;
        }

        public void setDataInfo(ConfigPayload dataInfo) {
            this.dataInfo = dataInfo;
        }
    }
}
