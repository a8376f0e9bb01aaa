/*
 * Keeps a list of contacts and saves it as a JSON array in a file under the app cache directory.
 * addContact inserts a contact or updates one with the same user id. readContacts replaces the
 * list with the file's contents and requests fresh user info for every loaded id. saveContacts
 * writes the whole list back. removeAll empties the list and deletes the file, and getContactById
 * converts a match back into the SDK's UserInfo. The list stays null until the first add or a
 * non-empty read, and getData can return that null.
 */
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imkit.bean.NativeUserInfo;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表管理
 * <p/>
 * 好友列表以 JSON 形式存储在本地缓存目录的文件中
 */
public class ContactInfoManager {
    /**
     * Used for both reading and writing, so the file round-trips under one encoding.
     */
    public static final String CHARSET = "utf-8";
    /**
     * A bare file name, resolved against context.getCacheDir() by every file method.
     */
    public static final String PATH = "ContactInfoManager.txt";
    private static ContactInfoManager instance;
    private List<NativeUserInfo> contacts;

    private ContactInfoManager() {
    }

    public static synchronized ContactInfoManager get() {
        if (instance == null) {
            synchronized (ContactInfoManager.class) {
                if (instance == null) {
                    instance = new ContactInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matching uses TextUtils.equals on user ids, which also treats two null ids as equal; pos
     * counts the entries skipped, so a match on the third entry leaves pos at 2.
     */
    public void addContact(UserInfo userInfo) {
        boolean found = false;
        int pos = 0;
        NativeUserInfo newContact = NativeUserInfo.format(userInfo);
        if (contacts == null) {
            contacts = new ArrayList<>();
            contacts.add(newContact);
        } else {
            for (NativeUserInfo contact : contacts) {
                if (TextUtils.equals(contact.getUserId(), newContact.getUserId())) {
                    found = true;
                    break;
                }
                pos++;
            }

            if (!found) {
                contacts.add(newContact);
            } else {
                // On a match only the name is replaced, and the picture only when the new portrait
                // URI is non-null; a null portrait keeps the old picture, and no duplicate is
                // added.
                contacts.get(pos).setUserName(userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    contacts.get(pos).setUserPic(userInfo.getPortraitUri().toString());
                }
            }
        }
    }


    /**
     * Returns the live list itself, so changes made by the caller show up in this manager; may be
     * null.
     */
    public List<NativeUserInfo> getData() {
        return contacts;
    }

    /**
     * Reads the cache file line by line, joins the lines without separators and parses the result
     * as a NativeUserInfo array.
     */
    public void readContacts(Context context) {
        String fileContent = "";
        InputStreamReader reader = null;
        try {
            File file = new File(context.getCacheDir(), PATH);
            // A missing file leaves the content empty, and the current list is then kept
            // unchanged.
            if (file.isFile() && file.exists()) {
                reader = new InputStreamReader(new FileInputStream(file), CHARSET);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    fileContent += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (fileContent.length() > 0) {
            RongUtil.log("fileContent:" + fileContent);
            // A non-empty file replaces the list entirely, so contacts added in memory since the
            // last save are discarded.
            contacts = JSONObject.parseArray(fileContent, NativeUserInfo.class);
            if (contacts != null && contacts.size() > 0) {
                for (NativeUserInfo contact : contacts) {
                    // Each loaded id triggers a user info request through RongUtil.
                    RongUtil.getUserInfoById(contact.getUserId());
                }
            }
        }
    }

    /**
     * With a null list an empty string is written, which leaves an empty file; readContacts then
     * treats it as having no data.
     */
    public void saveContacts(Context context) {
        BufferedWriter writer = null;
        OutputStreamWriter streamWriter = null;
        String json = "";
        if (contacts != null) {
            json = JSONArray.toJSONString(contacts);
        }
        RongUtil.log("saveContacts:" + json);
        try {
            File file = new File(context.getCacheDir(), PATH);
            if (!file.exists()) {
                file.createNewFile();
            }
            streamWriter = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
            writer = new BufferedWriter(streamWriter);
            // FileOutputStream is opened without append, so each save overwrites the file with the
            // full current list.
            writer.write(json);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Afterwards the list is empty but not null, so getData returns an empty list rather than
     * null.
     */
    public void removeAll(Context context) {
        if (contacts != null) {
            contacts.clear();
        }
        File file = new File(context.getCacheDir(), PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 根据ID获取用户信息
     */
    public UserInfo getContactById(String id) {
        // A blank id or an empty or absent list returns null without scanning.
        if (TextUtils.isEmpty(id) || contacts == null || contacts.size() == 0) {
            return null;
        }

        for (NativeUserInfo contact : contacts) {
            if (TextUtils.equals(id, contact.getUserId())) {
                // The first contact with an equal id wins, returned as a new UserInfo from
                // toUserInfo.
                return contact.toUserInfo();
            }
        }
        return null;
    }

    /**
     * Writes one bracketed line per contact with id, name and picture, or a single line when there
     * are no contacts.
     */
    public void log() {
        if (contacts == null || contacts.size() == 0) {
            RongUtil.log("contacts is null");
        } else {
            StringBuilder builder = new StringBuilder();
            for (NativeUserInfo contact : contacts) {
                builder.append("[id:").append(contact.getUserId())
                        .append(",name:").append(contact.getUserName())
                        .append(",avater:").append(contact.getUserPic()).append("]\n");
            }
            RongUtil.log(builder.toString());
        }
    }
}
