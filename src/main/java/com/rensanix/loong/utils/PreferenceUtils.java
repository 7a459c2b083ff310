/*
 * Reads and writes SharedPreferences, mostly in the "Loong_Delivery" file obtained from
 * App.getInstance(); one variant takes a caller's context and two take a file name. Writes accept
 * String, Integer or Boolean values and commit synchronously. Serializable objects are stored as
 * an uppercase hex string of their Java serialization bytes. saveSerializable encodes with
 * bytesToHex and loadSerializable decodes with hexToBytes, so the two hex helpers must stay
 * inverses of each other.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rensanix.loong.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceUtils {

	public static int getIntPreferenceInFile(String fileName, String key) {

		SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
				fileName, Context.MODE_PRIVATE);	
		
		// A missing key reads as 0, which cannot be told apart from a stored 0.
		return sharedPref.getInt(key, 0);		
	}
	
    public static String getStringPreference(String key) {
        
        SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                "Loong_Delivery", Context.MODE_PRIVATE);    
        
        // A missing key reads as the empty string.
        return sharedPref.getString(key, "");       
    }

    /**
     * 将字节数组转换为十六进制字符串形式显示
     * 当字节数组为null时，输出null
     * 当字节数组Length为0时，输出""
     *
     * @param byteSource : 待转换的字节数组
     * @return String 转换结果
     */
    public static String bytesToHex(byte[] byteSource) {
        if (byteSource == null)
            return null;

        int length;
        if ((length = byteSource.length) == 0)
            return "";

        StringBuilder hexString = new StringBuilder(length);

        // Example: byte 10 gives "a", padded to "0A"; byte -1 masks to 255 and gives "FF", so
        // every byte yields exactly two characters.
        for (byte b : byteSource) {
            // 0~FF 把每一个字节转换为正数
            int unsignedByte = b & 0xFF;
            // 不足两位需要手动补0
            String hex = Integer.toHexString(unsignedByte);

            if (hex.length() < 2) {
                hexString.append(0);
            }

            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

    public static void savePreference(Context context, String key, Object val) {

        SharedPreferences sharedPref = context.getSharedPreferences(
                "Loong_Delivery", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Any other type, including null, is skipped, but commit still runs and leaves the file
        // unchanged.
        if(val instanceof String){
            editor.putString(key, (String)val);
        }else if (val instanceof Integer) {
            editor.putInt(key, (Integer)val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean)val);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public static void putPreference(String key, Object val) {

        SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                "Loong_Delivery", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(val instanceof String){
            editor.putString(key, (String)val);
        }else if (val instanceof Integer) {
            editor.putInt(key, (Integer)val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean)val);
        }
        editor.commit();
    }
    
    public static void putPreferenceInFile(String fileName, String key, Object val) {

        SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(val instanceof String){
            editor.putString(key, (String)val);
        }else if (val instanceof Integer) {
            editor.putInt(key, (Integer)val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean)val);
        }
        editor.commit();
    }
    
    public static int getIntPreference(String key) {

        SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                "Loong_Delivery", Context.MODE_PRIVATE);

        return sharedPref.getInt(key, 0);
    }

    /**
     * Returns false when serialization fails, for example when val is not Serializable and
     * ObjectOutputStream throws NotSerializableException.
     */
    public static boolean saveSerializable(String key, Object val) {
        try {
            SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                    "Loong_Delivery", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(val);

            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其转换为十六进制字符串
            String objectStr = bytesToHex(baos.toByteArray());
            baos.close();
            oos.close();

            editor.putString(key, objectStr);
            editor.commit();
        }
        catch(IOException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static Object loadSerializable(String key) {
        try {

            SharedPreferences sharedPref = App.getInstance().getSharedPreferences(
                    "Loong_Delivery", Context.MODE_PRIVATE);

            // 开始解析
            if (sharedPref.contains(key)) {
                // 将字符串解码成byte[]
                String objectStr = sharedPref.getString(key, "");
                // A key stored as the empty string is treated like a missing one.
                if(TextUtils.isEmpty(objectStr))
                    return null;
                byte[] bytes = hexToBytes(objectStr);

                // 将byte[]转换成ByteArrayInputStream
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);

                // 将Stream转换成对象
                Object obj = ois.readObject();
                ois.close();
                bais.close();

                return obj;
            }
        }
        catch(IOException | ClassNotFoundException e){
            // Unreadable data, or a class that no longer loads, ends here and yields null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将十六进制形式的字符串转换为byte数组
     *
     * @param  hexString 待转换的String
     * @return byte[] 转换后的结果
     */
    public static byte[] hexToBytes(String hexString) {
        // hexString的长度对2取整，作为bytes的长度
        hexString = hexString.toUpperCase().trim();
        // Lowercase input is accepted because it was uppercased above; an odd length returns null,
        // since each byte needs two digits.
        int len = hexString.length();
        if(len % 2 != 0) return null;

        byte[] bytes = new byte[len / 2];
        int hexChar;     //用于接收十六进制字符
        int f;      //字节高4比特

        for (int i = 0; i < hexString.length(); i++) {
            hexChar = hexString.charAt(i);

            //将hex中的第一个字母转换为对应的数字，
            //之所以不是ASCII码，是因为对应a~f的ASCII码不是数值表示，而是代表着其它含义

            if(hexChar >= 0x30 && hexChar <= 0x39) hexChar -= 0x30;
            else if(hexChar >= 0x41 && hexChar <= 0x46) hexChar -= 0x37;
            else return null;
            // Any character outside 0-9 and A-F makes the whole call return null. Example "0A":
            // '0' (0x30) maps to 0, so f = 0; then 'A' (0x41) minus 0x37 is 10, f becomes 10, and
            // bytes[0] = 10.
            f = hexChar << 4;

            //将hex中的第二个字母转换为对应的数字
            i++;
            hexChar = hexString.charAt(i);
            if(hexChar >= 0x30 && hexChar <= 0x39) hexChar -= 0x30;
            else if(hexChar >= 0x41 && hexChar <= 0x46) hexChar -= 0x37;
            else return null;

            f |= hexChar;
            // i now points at the second digit of the pair, so i / 2 is the pair index: i = 1
            // writes bytes[0], and i = 3 writes bytes[1].
            bytes[i / 2] = (byte) f;

        }
        return bytes;
    }
}
