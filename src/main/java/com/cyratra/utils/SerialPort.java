/*
 * Opens one serial device through the native open call and writes four-byte command frames to it.
 * getInstance keeps one shared instance, whose constructor opens the device at 115200 baud and
 * wraps the returned descriptor in both streams. send builds a frame from two command bytes and
 * writes it on a new background thread. If the open fails it is only logged, so outputStream stays
 * null and the write's exception is printed inside that thread.
 */
package com.cyratra.utils;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort {

    private static final File DEVICE = new File("/dev/ttyAMA4");
    private final int mode = 0;
    private FileDescriptor fd;
    private FileOutputStream outputStream;
    private FileInputStream inputStream;
    private Context context;

    static {
        System.loadLibrary("bt_serialport");
    }

    private static SerialPort instance;

    /**
     * Not synchronized; later calls return the first instance and ignore their context.
     */
    public static SerialPort getInstance(Context c){
        if(null == instance){
            instance = new SerialPort(c);
        }
        return instance;
    }

    public SerialPort(Context context){
        this.context = context;
        openPort(DEVICE,115200,mode);
    }

    private void openPort(File device, int baudRate, int mode){
        try{
            // Missing access is only logged; the native open is still attempted.
            if (!device.canRead() || !device.canWrite()) {
                Log.i("TAG_zero","无权限");
            }
            fd = open(device.getAbsolutePath(),baudRate,mode);
            if(fd==null){
                Log.e("TAG_zero","native open returns null");
                throw new IOException();
            }
            Log.i("TAG_zero","打开K歌设备="+ device.getAbsolutePath());
            inputStream = new FileInputStream(fd);
            outputStream = new FileOutputStream(fd);
            Log.d("TAG_zero","初始化成功");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static native FileDescriptor open(String path, int baudRate, int mode);

    //发送指令
    public void send(int com1,int com2){
        byte data[] = new byte[4];
        data[0] = (byte)0x58;
        data[1] = (byte)com1;
        data[2] = (byte)com2;
        // A sum of 0xff or more is taken modulo 0xff; for example, com1 0x80 and com2 0x80 give
        // 0x01, while com1 0x10 and com2 0x20 take the else branch and give 0x30.
        if(com1+com2>=0xff){
            data[3] = (byte)((com1+com2)%0xff);
        }else{
            data[3] = (byte)(com1+com2);
        }

        for(byte datum : data){
            Log.d("TAG_zero",Integer.toHexString(datum));
        }
        new WriteThread(data).start();
    }

    class WriteThread extends Thread{
        private byte[] data;
        public WriteThread(byte data[]){
            this.data = data;
        }
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try{
                outputStream.write(data);
                Log.d("TAG_zero","bt设备 "+DEVICE.getName()+"写入K歌命令  "+data[0]+" "+data[1]+" "+data[2]+" "+data[3]+" 开始");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
