/*
 * Saves and loads the game's state objects in the app's private storage, one file per kind of
 * data, and reads one sealed string from the bundled assets. Most writers wrap their object in a
 * SealedObject encrypted with the shared cipher and serialize it with ObjectOutputStream. The
 * matching reader deserializes the stream, keeps the last object read, and unseals it with the
 * same cipher switched to decrypt mode. The gang stats pair stores its object without sealing.
 * Each reader starts from a freshly built default and returns it when opening, reading or
 * unsealing fails.
 */
package com.zenlenix.nationsatwar.bl;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.HackingSoftwareInfo;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.PBEParameterSpec;

public class DataReaderWriter {
    /**
     * Cipher shared by all the methods here. It is created once on first use, and each caller
     * re-initializes it right before use, so the mode left by an earlier encrypt or decrypt call
     * does not carry over.
     */
    public static Cipher dCipher = null;

    /**
     * Builds the shared password-based cipher only when none exists yet. If the provider lacks the
     * algorithm or padding, the error is printed and dCipher stays null; the caller's following
     * init call then throws inside its own try.
     */
    public static void getCipherObject() {
        if (dCipher == null) {
            try {
                dCipher = Cipher.getInstance("PBEWithMD5AndDES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean writeDeltaInFile(Context context, SyncInfo syncData) {
        FileOutputStream fos = null;
        // Salt from Constants with an iteration count of 100. readDataFromFile builds the same
        // spec, and both values must match on both sides for the sealed bytes to decrypt.
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        boolean status = false;
        SealedObject sealedObject = null;
        try {
            getCipherObject();
            // Encrypt mode with the explicit salt and count, so the reader can repeat the same key
            // derivation.
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY, pbeps);
            dCipher.doFinal();
            // Serializes syncData and encrypts the bytes. If any step in this try throws,
            // sealedObject stays null and the write still goes ahead.
            sealedObject = new SealedObject(syncData, dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            // MODE_PRIVATE replaces any earlier file of this name, so only the latest snapshot is
            // kept.
            fos = context.openFileOutput("DataFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes exactly one object. When sealing failed this is a null reference;
            // readDataFromFile stops at that null and returns its default SyncInfo.
            oos.writeObject(sealedObject);
            oos.flush();
            oos.close();
            // Set only after the stream is flushed and closed, so an IOException anywhere above
            // leaves the result false.
            status = true;
        } catch (IOException e) {
            try {
                fos.close();
            } catch (IOException e1) {
            }
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }
        return status;
    }

    /**
     * Loads what writeDeltaInFile stored. Example of a missing file: openFileInput throws
     * FileNotFoundException, which the outer handler catches; object stays null; getObject on null
     * then throws inside the last try; the empty SyncInfo built here is returned.
     */
    public static SyncInfo readDataFromFile(Context context) {
        SyncInfo syncData = new SyncInfo();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        try {
            fis = context.openFileInput("DataFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                // Reads until a null arrives or available() reports no more buffered bytes,
                // keeping only the last object. With one object per file the loop usually ends
                // after the first pass, without needing an EOFException.
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing ois also closes fis beneath it, so the second close below has no further
            // effect.
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file must hold a SealedObject or a null. This cast sits outside every try, so any
        // other type would throw out of the method.
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            // Decrypt with the same salt and count of 100 that writeDeltaInFile used.
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY, pbeps);
            // Decrypts and deserializes in one step. A different key, a changed salt or a null
            // sealedObject throws here, and the default stays in place.
            syncData = (SyncInfo) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return syncData;
    }

    /**
     * Reads a sealed String from the packaged assets rather than from app storage. It uses the
     * same read-last-object loop and the same salt and count as the delta file, and returns the
     * empty string when any step fails.
     */
    public static String readFromFile(Context context) {
        String str = "";
        InputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        try {
            // Assets are read-only and ship with the app, and nothing in this class writes this
            // file.
            fis = context.getAssets().open("data/ChabiData.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY, pbeps);
            str = (String) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return str;
    }

    /**
     * Walks the names listed at the root of the assets folder, comparing each one to the data path
     * while ignoring case. It returns an opened stream for the first match, which the caller then
     * owns and must close, and returns null when no name matches.
     */
    public static InputStream CopyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String filename : files) {
            InputStream in = null;
            try {
                if (filename.equalsIgnoreCase("data/ChabiData.dat")) {
                    in = assetManager.open(filename);
                    return in;
                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Serializes gangInfo directly, without sealing, so readStatsFromFile needs no cipher to read
     * it. A failure in the cipher setup is swallowed and does not stop the write.
     */
    public static boolean writeStatsInFile(Context context, GangInfo gangInfo) {
        boolean status = false;
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        try {
            getCipherObject();
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY);
        } catch (Exception e) {
        }

        try {
            // Overwrites the previous stats file, because MODE_PRIVATE does not append.
            FileOutputStream fos = context.openFileOutput("GangInfoFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(gangInfo);
            oos.flush();
            oos.close();
            fos.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads GangInfo objects until a null or the end of the stream and returns the last one. With
     * no available() check, a normal file ends the loop with an EOFException, which is caught and
     * printed. A missing file goes to the outer handler, and the new GangInfo is returned.
     */
    public static GangInfo readStatsFromFile(Context context) {
        GangInfo gangInfo = new GangInfo();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput("GangInfoFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    GangInfo temp;
                    // An object of another type throws ClassCastException here, which the outer
                    // handler catches; gangInfo keeps the last good value.
                    temp = (GangInfo) ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    gangInfo = temp;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gangInfo;
    }

    /**
     * Seals the property list and writes it to its own private file. Here the cipher is set up
     * from the key alone, without the salt spec used for the delta and hacking files.
     */
    public static boolean writePropertyListInFile(Context context, List<PropertyInfo> propertList) {
        boolean status = false;
        SealedObject sealedObject = null;
        try {
            getCipherObject();
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY);
            dCipher.doFinal();
            // The list's runtime class must be Serializable. If it is not, this cast throws inside
            // the try and leaves sealedObject null.
            sealedObject = new SealedObject((Serializable) propertList, dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            FileOutputStream fos = context.openFileOutput("PropertyFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // When sealing failed, a null is written here, and readPropertyListFromFile then
            // returns an empty list.
            oos.writeObject(sealedObject);
            oos.flush();
            oos.close();
            fos.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Uses the same read-last-object loop as readDataFromFile, then unseals with the cipher set up
     * from the key alone, as the writer does. Returns a new empty ArrayList when the file is
     * missing or empty, or when it cannot be unsealed.
     */
    public static List<PropertyInfo> readPropertyListFromFile(Context context) {
        List<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            fis = context.openFileInput("PropertyFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY);
            // Unchecked cast: element types are not checked here, so a wrong element type only
            // shows up when a caller reads an entry.
            propertyList = (List<PropertyInfo>) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return propertyList;
    }

    /**
     * Same sealing and writing steps as writePropertyListInFile, for the weapon list and its own
     * file. Returns true once the stream is closed.
     */
    public static boolean writeWeaponsListInFile(Context context, List<WeaponInfo> weaponList) {
        boolean status = false;
        SealedObject sealedObject = null;
        try {
            getCipherObject();
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY);
            dCipher.doFinal();
            sealedObject = new SealedObject((Serializable) weaponList, dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            FileOutputStream fos = context.openFileOutput("WeaponFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(sealedObject);
            oos.flush();
            oos.close();
            fos.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Mirror of readPropertyListFromFile for the weapon file; an empty list stands for a missing
     * or unreadable file.
     */
    public static List<WeaponInfo> readWeaponsListFromFile(Context context) {
        List<WeaponInfo> weaponList = new ArrayList<WeaponInfo>();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            fis = context.openFileInput("WeaponFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY);
            weaponList = (List<WeaponInfo>) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return weaponList;
    }

    /**
     * Same pattern for the job list. readJobsListFromFile must open the same file name for the
     * data to round-trip.
     */
    public static boolean writeJobsListInFile(Context context, List<JobInfo> jobsList) {
        boolean status = false;
        SealedObject sealedObject = null;
        try {
            getCipherObject();
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY);
            dCipher.doFinal();
            sealedObject = new SealedObject((Serializable) jobsList, dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            FileOutputStream fos = context.openFileOutput("JobFileFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(sealedObject);
            oos.flush();
            oos.close();
            fos.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads back what writeJobsListInFile stored, and falls back to an empty list on any failure.
     */
    public static List<JobInfo> readJobsListFromFile(Context context) {
        List<JobInfo> jobsList = new ArrayList<JobInfo>();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            fis = context.openFileInput("JobFileFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY);
            jobsList = (List<JobInfo>) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return jobsList;
    }

    /**
     * Seals one HackingSoftwareInfo with the salted spec, like writeDeltaInFile, and replaces its
     * private file. readHackingSwFromFile must use the same salt and count of 100.
     */
    public static boolean writeHackingSwInFile(Context context, HackingSoftwareInfo hackingSoftwareInfo) {
        boolean status = false;
        FileOutputStream fos = null;
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        SealedObject sealedObject = null;
        try {
            getCipherObject();
            dCipher.init(Cipher.ENCRYPT_MODE, Constants.KEY, pbeps);
            dCipher.doFinal();
            sealedObject = new SealedObject(hackingSoftwareInfo, dCipher);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            fos = context.openFileOutput("DokaSwFile.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(sealedObject);
            oos.flush();
            oos.close();
            // Reached only after the stream is flushed and closed; an IOException before this
            // returns false.
            status = true;
        } catch (IOException e) {
            try {
                fos.close();
            } catch (IOException e1) {
            }
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }
        return status;
    }

    /**
     * Same read and unseal steps as readDataFromFile, for the hacking software file. Unlike the
     * other readers, an unsealing failure is swallowed without printing, so the caller only sees
     * the default object.
     */
    public static HackingSoftwareInfo readHackingSwFromFile(Context context) {
        HackingSoftwareInfo hackingSwData = new HackingSoftwareInfo();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        PBEParameterSpec pbeps = new PBEParameterSpec(Constants.SALT, 100);
        try {
            fis = context.openFileInput("DokaSwFile.dat");
            ois = new ObjectInputStream(fis);
            try {
                while (true) {
                    Object temp;
                    temp = ois.readObject();
                    if (temp == null) {
                        break;
                    }
                    object = temp;
                    if (!(ois.available() > 0)) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SealedObject sealedObject = (SealedObject) object;
        try {
            getCipherObject();
            dCipher.init(Cipher.DECRYPT_MODE, Constants.KEY, pbeps);
            // A null sealedObject, from a missing file or a null written after a failed seal,
            // throws here and keeps the new HackingSoftwareInfo as the result.
            hackingSwData = (HackingSoftwareInfo) sealedObject.getObject(dCipher);
        } catch (Exception exc) {
        }
        return hackingSwData;
    }

}
