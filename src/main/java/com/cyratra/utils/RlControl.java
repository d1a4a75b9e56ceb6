/*
 * Writes one character to /proc/RL_ONOFF through a lazily created singleton. enable() writes "1"
 * and disable() writes "0", and each then notifies every RlListener in list order. Each write
 * opens the entry anew, is skipped with a log line when the entry does not exist, and only prints
 * its errors.
 */
package com.cyratra.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * RL_ONOFF的控制，用于开启与关闭功能。
 */
public class RlControl {

    String path = "/proc/RL_ONOFF";
    private String onValue = "1";
    private String offValue = "0";
    private List<RlListener> listeners = new ArrayList<>();
    File file = new File(path);
   private static RlControl instance;

   private RlControl(){

   }

   private void writeValue(String value){
       if (file.exists()) {
           try {
               // Opening without append replaces the entry's content with just the value.
               FileOutputStream fos  = new FileOutputStream(file);
               fos.write(value.getBytes("utf-8"));
               fos.flush();
               fos.close();
               Log.i("zhangsan_RL_ONOFF","写入mute命令" + value);
           } catch (Exception e) {
              e.printStackTrace();
           }
       } else {
           Log.v("msg",  "IRfile is not exists");
       }
   }


   /**
    * Not synchronized; the instance is built on the first call.
    */
   public static RlControl getInstance(){
       if (instance==null){
           instance = new RlControl();
       }
       return instance;
   }

   public void enable(){
       writeValue(onValue);
       for (int i=0;i<listeners.size();i++){
           listeners.get(i).onEnable();
       }
   }

    public void disable(){
        writeValue(offValue);
        for (int i=0;i<listeners.size();i++){
            listeners.get(i).onDisable();
        }
    }


    public interface RlListener {
       void onEnable();
       void onDisable();
    }
}
