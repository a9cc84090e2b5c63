/*
 * Reads the phone's contacts through a ContentResolver and flattens them into a caller-supplied
 * list of string maps. It adds one map per non-empty phone number, keyed by the four public
 * constants. list pages through contacts in descending _ID order, and for each contact row
 * loadPhones runs a second query on the phone-number table and appends that contact's numbers.
 * getMaxContactId returns the newest contact id, which a caller can later pass to list so only
 * contacts with a larger id are read. Result hands back the next offset and whether loading is
 * over. Exceptions are logged and swallowed, so callers can receive partial lists.
 */
package com.cytelor.abm.data.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cytelor.abm.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录
 */
public final class LocalContactDataProvider {
    /**
     * 用户id
     */
    public static final String CONTACT_ID = "contact_id";
    /**
     * 姓名
     */
    public static final String CONTACT_NAME = "contact_name";
    /**
     * 电话号码
     */
    public static final String CONTACT_PHONE_NUMBER = "contact_phone_number";
    /**
     * 用户头像
     */
    public static final String CONTACT_AVATAR = "contact_avatar";

    /**
     * Paging outcome of list; as a non-static inner class it can only be created through an
     * instance of the provider.
     */
    public class Result {
        private  boolean isLoadOver;
        /**
         * Holds the offset reached after a page, that is fromIndex plus contact rows consumed, not
         * the number of maps added; pass it back as the next fromIndex.
         */
        private  int contactCount;

        public Result() {
        }

        public boolean isLoadOver() {
            return isLoadOver;
        }

        public void setLoadOver(boolean isLoadOver) {
            this.isLoadOver = isLoadOver;
        }

        public int getContactCount() {
            return contactCount;
        }

        public void setContactCount(int contactCount) {
            this.contactCount = contactCount;
        }


    }

    /**
     * Used for every query; the contact and phone tables are read only through it.
     */
    private ContentResolver contentResolver;

    public LocalContactDataProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * 获取当前手机通迅录里最新的用户id
     */
    public long getMaxContactId() {
        Cursor cursor = null;
        long maxId = 0;
        try {
            String[] projection = { ContactsContract.Contacts._ID };
            // The limit clause is appended to the sort order, so at most one row comes back, the
            // largest _ID; with no contacts or on any exception the method returns 0.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,projection,null, null, ContactsContract.Contacts._ID
                    + " desc limit 1");
            while (cursor.moveToNext()) {
                maxId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
        } catch (Exception e) {
            LogUtil.e("getMaxContactId " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxId;
    }


    /**
     * Passes 0 as the id bound, which turns off the id filter so all contacts are paged.
     */
    public Result list(List<Map<String, String>> contacts, final int fromIndex, final int limit) {
       return list(contacts, fromIndex, limit,0);
    }

    /**
     * Fills contacts with up to about limit new maps starting at contact row fromIndex;
     * maxContaceId above 0 restricts the query to contacts with a larger _ID.
     */
    public Result list(List<Map<String, String>> contacts, final int fromIndex, final int limit,long maxContaceId) {
        int index = fromIndex;
        // True only for the first page; only then may a short page mark loading as over.
        boolean reset = fromIndex==0 ;

		Result result = new Result();
        // The list may already hold earlier pages, so maps added by this call are counted from
        // this size.
        int startCount = contacts.size();

        Cursor cursor = null;
        try {

            // 需要权限:"android.permission.READ_CONTACTS"
            String[] projection = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts._ID };
            String where = null;
            String[] selectinoArgs = null;
            // A bound of 0 or less leaves where and its arguments null, so every contact matches.
            if(maxContaceId>0){
                where = ContactsContract.Contacts._ID + "> ?";
                selectinoArgs = new String[]{String.valueOf(maxContaceId)};
            }
            // The limit and offset are appended after the sort order, so the provider returns at
            // most limit contact rows starting at row index.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, where, selectinoArgs, ContactsContract.Contacts._ID
                    + " desc limit "+limit+" offset " + index);

            // Column indexes are looked up once, before the loop, rather than per row.
            int _ID_Index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int DisplayName_Index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            // 这是通过循环取出每一个联系人的信息,接下来进行此联系人对象 单一信息的提取
            while (cursor.moveToNext()) {
                // Counted before the phones are read, so a contact whose numbers end the page is
                // not fetched again. Example: fromIndex 20, and four contacts yield 10 maps with
                // limit 10; index ends at 24 and the next call starts there.
                index++;
                // 这是获得的联系人姓名

                String name = cursor.getString(DisplayName_Index);
                // 获得的是 contact_id
                String id = cursor.getString(_ID_Index);
                // 根据 contact_id 获得电话号码
                loadPhones(id, name, contacts);

                // 本次已加载的号码数达到 limit 时停止
                if(limit <= contacts.size() - startCount){
                    // A contact with several numbers can push past limit: with limit 10 and 8 maps
                    // added, a contact with 3 numbers leaves 11.
                    break;
                }
			}

            // Set even when the loop stopped early, so the next call resumes after the last
            // contact read.
            result.setContactCount(index);
            // Loading ends when this page returned no rows. It also ends on the first page when
            // the whole list holds fewer than limit contacts and all of them were read.
            if (cursor.getCount() == 0 || (reset && cursor.getCount() < limit && index == cursor.getCount())) {
                // Example: first page, limit 20, 7 contacts, all read; getCount is 7 and index is
                // 7, so loading is over. A later short page is not flagged; the following call
                // gets 0 rows and ends loading then.
                result.setLoadOver(true);
            }

        } catch (Exception e) {
            // On failure the result keeps whatever was set before the exception, and maps already
            // appended stay in contacts.
            LogUtil.e("local contact list " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

		return result;
    }

    /**
     * Appends one map per non-empty number of one contact; every map shares the contact's id and
     * name.
     */
    private void loadPhones(String contact_id,String contact_name,List<Map<String, String>> contacts){
        Cursor cursor = null;
        try{
            String[] phonesProjecttion = { ContactsContract.CommonDataKinds.Phone.NUMBER };
            cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phonesProjecttion,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contact_id, null, null);

            // 干脆在这里取得索引吧..就不要在循环里了..
            int normalPhone_Index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            String normalPhone = null;

            // 一个人可能有几个号码
            while (cursor.moveToNext()) {
                normalPhone = cursor.getString(normalPhone_Index);
                // Null or empty numbers add no map, so they do not count toward the caller's
                // limit.
                if (normalPhone != null && normalPhone.length() != 0) {
                    Map<String, String> contact = new HashMap<String, String>();
                    // Long.parseLong throws on a non-numeric id; the catch below then logs it and
                    // the contact's remaining numbers are skipped. The avatar entry stores the
                    // contact's content URI built from the id.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact_id));
                    contact.put(CONTACT_ID, contact_id);
                    contact.put(CONTACT_NAME, contact_name);
                    contact.put(CONTACT_PHONE_NUMBER, normalPhone);
                    contact.put(CONTACT_AVATAR, uri.toString());

                    contacts.add(contact);
                }
            }
        }catch (Exception e){
            LogUtil.e("local contact loadPhones " + e.getMessage());
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }
}
