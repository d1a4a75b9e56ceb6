/*
 * Writes one character to /proc/MUTE1 through a lazily created singleton. enable() writes "1" and
 * disable() writes "0", and each then notifies every MuteListener in list order. Each write opens
 * the entry anew, is skipped with a log line when the entry does not exist, and only prints its
 * errors.
 */
package com.cyratra.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * mute1的控制，用于开启与静音功能。
 */
public class Mute1Control {

    String path = "/proc/MUTE1";
    private String onValue = "0";
    private String offValue = "1";
    private List<MuteListener> listeners = new ArrayList<>();
    File file = new File(path);
   private static Mute1Control instance;

   private Mute1Control(){

   }

   private void writeValue(String value){
       if (file.exists()) {
           try {
               // Opening without append replaces the entry's content with just the value.
               FileOutputStream fos  = new FileOutputStream(file);
               fos.write(value.getBytes("utf-8"));
               fos.flush();
               fos.close();
               Log.i("zhangsan_MUTE1","写入mute命令" + value);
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
   public static Mute1Control getInstance(){
       if (instance==null){
           instance = new Mute1Control();
       }
       return instance;
   }

   public void enable(){
       writeValue(offValue);
       for (int i=0;i<listeners.size();i++){
           listeners.get(i).onEnable();
       }
   }

    public void disable(){
        writeValue(onValue);
        for (int i=0;i<listeners.size();i++){
            listeners.get(i).onDisable();
        }
    }


    public interface MuteListener{
       void onEnable();
       void onDisable();
    }
}
