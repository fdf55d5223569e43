/*
 * Installs a process-wide handler for uncaught exceptions that records the app version and the
 * readable android.os.Build fields, writes them together with the stack trace to a log file, then
 * ends the app. init must run first: it stores the context every later step uses and remembers the
 * previous default handler. That previous handler is called back only when handling is declined.
 * The handler is one eagerly created instance, so all callers share its context and device map.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.cache.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 捕获异常并保存错误报告
 */
public class CrashHandler implements UncaughtExceptionHandler
{
    
    public static final String TAG = "CrashHandler";
    
    
    /** 系統默认的UncaughtException处理类 */
    private UncaughtExceptionHandler defaultHandler;
    /** 单例模式 */
    private static CrashHandler INSTANCE = new CrashHandler();
    
    /** 程序的Context对象 */
    private Context context;
    
    /** 保存设备的信息 */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    
    /** 仅仅实现单例模式 */
    private CrashHandler()
    {
    }
    
    /** 获取CrashHandler实例 */
    public static CrashHandler getInstance()
    {
        // Created when the class loads, so every caller gets the same handler and the context it
        // was given.
        return INSTANCE;
    }
    
    /**
     * 在这里我们对造成崩溃异常的uncaughtException进行处理，需要一个UncaughtException的接口， 详情可参考JDK-UncaughtException文档
     * 
     * @param context
     */
    public void init(Context context)
    {
        // Must run before any crash, because handleException passes this context to
        // collectDeviceInfo and restartApp builds its intent from it.
        this.context = context;
        // 获得系统默认的异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        
    }
    
    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // handleException returns false only for a null throwable, and only then does the previous
        // handler get the crash. Every other case ends in exitApp, including a null throwable when
        // no previous handler exists.
        if ( !handleException(ex) && defaultHandler != null )
        {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            IntentLauncher.exitApp(context);
        }
    }
    
    /**
     * Schedules a one-shot launch of MainActivity 100 ms ahead and then kills this process. The
     * alarm has to be registered first, because nothing after killProcess runs.
     */
    void restartApp()
    {
        Intent intent = new Intent(context, MainActivity.class);
        // The "crash" extra lets the relaunched activity tell that it follows a crash.
        intent.putExtra("crash", true);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // drops the old task stack so the launch starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        
        PendingIntent restartIntent = PendingIntent.getActivity(MyApplication.getInstance().getBaseContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        
        AlarmManager mgr = (AlarmManager) MyApplication.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }
    
    /**
     * 自定义错误处理,收集设备信息并保存错误报告
     * 
     * @param ex
     * @return 是否已处理
     */
    private boolean handleException(Throwable ex)
    {
        // A null throwable is declined so the caller can hand it to the previous handler.
        if ( ex == null )
        {
            return false;
        }
        // deviceInfo is filled first because saveCrashLog writes whatever that map holds at that
        // moment.
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }
    
    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx)
    {
        try
        {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if ( pi != null )
            {
                // A missing versionName is stored as the text "null" instead of being skipped.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            
            Logger.error(TAG, "an error occured when collect package info", e);
        }
        // Every declared Build field is read with a static get(null). A field whose read or
        // toString fails, for example one holding null, is logged and left out of the map.
        Field[] fields = Build.class.getDeclaredFields();
        for ( Field field : fields )
        {
            try
            {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                
                Logger.debug(TAG, field.getName() + " : " + field.get(null));
            }
            catch ( Exception e )
            {
                Logger.error(TAG, "an error occured when collect crash info", e);
            }
        }
    }
    
    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex)
    {
        // The report is one key=value line per deviceInfo entry, in HashMap iteration order,
        // followed by the stack trace text.
        StringBuffer sb = new StringBuffer();
        for ( Map.Entry<String, String> entry : deviceInfo.entrySet() )
        {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the top-level trace.
        Throwable cause = ex.getCause();
        while ( cause != null )
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        Logger.info("Crash", result);
        sb.append(result);
        String fileName = null;
        try
        {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name is "crash-", then the yyyy-MM-dd-HH-mm-ss time, a dash, and the epoch
            // millis. The millis part tells apart crashes that fall in the same second.
            fileName = "crash-" + time + "-" + timestamp + ".log";
            // The file is written only when external storage reports MEDIA_MOUNTED.
            if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
            {
                // The crash directory from DiskCache is created, with any missing parents, before
                // the file is opened.
                String path = DiskCache.getCrashDir() + "/";
                File dir = new File(path);
                if ( !dir.exists() )
                {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try
                {
                    // Bytes use the platform default charset, and the finally closes the stream
                    // even if the write throws.
                    fos.write(sb.toString().getBytes());
                }
                finally
                {
                    fos.close();
                }
            }
        }
        catch ( Exception e )
        {
            
            Logger.error(TAG, "an error occured while writing file...", e);
            // Any exception while naming or writing gives null, so a non-null result means the
            // write path raised no exception.
            fileName = null;
        }
        return fileName;
    }
    
    /** 用于格式化日期,作为日志文件名的一部分 */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    
}
