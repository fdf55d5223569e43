/*
 * Deep-copies an object by writing it with Java serialization into an in-memory buffer and reading
 * a new object graph back from those bytes.
 */
package com.sysadex.sevennujoom.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCloner {
    
	/**
	 * Returns null both when obj's class is not Serializable and when copying fails. A null obj
	 * throws NullPointerException from getClass.
	 */
	public static <T> T copyIfSerializable(T obj)throws Exception {
	        if(Serializable.class.isAssignableFrom(obj.getClass())){
	        	try {
					return deepCopy(obj);
				} catch (Exception e) {
					return null;
				}
	        }
		return null;
	}
	
    
    // returns a deep copy of an object
    @SuppressWarnings("unchecked")
    static public <T> T deepCopy(T oldObj) throws Exception
    {
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bin = null;
        try
        {
            bos = new ByteArrayOutputStream();
            // Every object reachable from oldObj must be serializable for the write to succeed.
            oos = new ObjectOutputStream(bos);
            // serialize and pass the object
            oos.writeObject(oldObj);
            bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            // return the new object
            
            return (T)ois.readObject();
        }
        catch(Exception e)
        {
            // Any failure while writing or reading, including a class not found on read, becomes a
            // plain Exception with a fixed message.
            throw new Exception("对象中包含没有继承序列化的对象");
        }
        finally
        {
            // Close errors are ignored, so they never replace the returned copy or the exception
            // already thrown.
            try {
                bos.close();
                oos.close();
                bin.close();
                ois.close();
            } catch (Exception e) {
            }
        }
    }
}
