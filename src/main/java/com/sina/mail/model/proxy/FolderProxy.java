/*
 * Query layer for mail folders, backed by a greenDAO DAO fetched lazily from the app session.
 * forProtocol hands out the IMAP or the API subclass singleton depending on the account protocol,
 * and getInstance defaults to the IMAP one. Leaf-folder lookups drop the local folder and any
 * folder that is the parent of another. getUserFolders further drops a fixed set of system folder
 * types, and deleteFolder clears a folder's data, its directory and its row, in that order.
 */
package com.sina.mail.model.proxy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sina.mail.MailApp;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.gen.GDFolderDao;
import com.sina.mail.util.FileUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FolderProxy extends EntityProxy<GDFolder>{
    static {
        new HashSet<String>(){{
            add("drafts");
            add("junk");
            add("trash");
        }};
    }

    public static FolderProxy forProtocol(String protocol){
        // Unknown protocol strings return null, and a null protocol throws NullPointerException
        // because a switch on a String dereferences it.
        switch (protocol){
            case "protocalImap":
                return MailFolderProxy.getInstance();
            case "protocalFreeMailAPI":
            case "protocalEnterpriseAPI":
                return ApiFolderProxy.getInstance();
            default:
                return null;
        }
    }

    /**
     * Default that accepts every account; subclasses can override it.
     */
    protected boolean isSupported(GDAccount account){
        return true;
    }

    public static FolderProxy getInstance(){
        return MailFolderProxy.getInstance();
    }

    private GDFolderDao folderDao;

    public GDFolderDao getFolderDao() {
        if(folderDao == null){
            folderDao = MailApp.getInstance().getDaoSession().getGDFolderDao();
        }
        return folderDao;
    }

    public GDFolder findByPathAndAccount(String path, Long accountId){
        QueryBuilder<GDFolder> builder = getFolderDao().queryBuilder();
        // Both conditions are combined with AND; unique() throws if more than one folder matches.
        builder.where(GDFolderDao.Properties.Path.eq(path), GDFolderDao.Properties.AccountId.eq(accountId));
        return builder.unique();
    }

    /**
     * @return all folders with standard type of 'inbox'.
     */
    @NonNull
    public List<GDFolder> findInboxFolders(){
        QueryBuilder<GDFolder> builder = getFolderDao().queryBuilder();
        // Not limited to one account: returns the inbox folders of every stored account, or an
        // empty list.
        builder.where(GDFolderDao.Properties.StandardType.eq("inbox"));
        return builder.list();
    }

    /**
     remove system type of folders like notice/clock-in/report
     @return user defined folders (leaf folders)
     */
    public List<GDFolder> getUserFolders(@Nullable GDAccount account){
        List<GDFolder> leafFolders = getLeafFolders(account);

        // Backward loop so removals do not skip entries; with a null account the filtering covers
        // all accounts.
        for(int i = leafFolders.size()-1; i>=0; i--){
            GDFolder folder = leafFolders.get(i);
            if( folder.getStandardType().equals("my_clock_in") ||
                folder.getStandardType().equals("my_report") ||
                folder.getStandardType().equals("ent_notice") ||
                folder.getStandardType().equals("rev_clock_in") ||
                folder.getStandardType().equals("rev_report") ){
                leafFolders.remove(i);
            }
        }

        return leafFolders;
    }


    public final GDFolder findByStandardType(String standardType, Long accountId){
        QueryBuilder<GDFolder> queryBuilder = getFolderDao().queryBuilder();
        queryBuilder.where(
                GDFolderDao.Properties.StandardType.eq(standardType),
                GDFolderDao.Properties.AccountId.eq(accountId)
        );
        return queryBuilder.unique();
    }

    public final GDFolder getOrCreateLocalFolder(){
        QueryBuilder<GDFolder> localQueryBuilder = getFolderDao().queryBuilder();
        // Found by standard type alone, with no account condition, since the folder below is
        // created without an account id.
        localQueryBuilder.where(GDFolderDao.Properties.StandardType.eq("local"));
        GDFolder localFolder = localQueryBuilder.unique();
        if(localFolder == null) {
            localFolder = new GDFolder();
            // Fixed primary key, also reused as the integer fid.
            localFolder.setPkey(GDFolder.LOCAL_FOLDER_PKEY);
            localFolder.setFid(GDFolder.LOCAL_FOLDER_PKEY.intValue());
            localFolder.setPath("local");
            localFolder.setRelativePath("local");
            localFolder.setDisplayName("local folder");
            localFolder.setStandardType("local");
            getFolderDao().insert(localFolder);
        }
        return localFolder;
    }

    /**
     * @param account null for the folders of all accounts
     * @return leaf folders of specified account, the local folder excluded
     */
    public List<GDFolder> getLeafFolders(@Nullable GDAccount account){
        HashSet<GDFolder> parentSet = new HashSet<>();
        QueryBuilder<GDFolder> queryBuilder = getFolderDao().queryBuilder();
        if(account != null)
            queryBuilder.where(GDFolderDao.Properties.AccountId.eq(account.getPkey()));
        // Successive where calls are ANDed, so every result excludes the local folder.
        queryBuilder.where(GDFolderDao.Properties.StandardType.notEq("local"));
        queryBuilder.orderDesc(GDFolderDao.Properties.DisplayOrder);
        List<GDFolder> allFolders = queryBuilder.list();
        List<GDFolder> leafFolders = new ArrayList<>();
        for(GDFolder folder: allFolders){
            // Any folder that is the parent of another fetched folder is not a leaf: for A, B and
            // C where B's parent is A, parentSet is {A} and the result is [B, C], kept in
            // descending display order.
            if(folder.getParentFolder()!=null)
                parentSet.add(folder.getParentFolder());
        }

        for(int i=0; i<allFolders.size(); i++) {
            GDFolder item = allFolders.get(i);
            if (!parentSet.contains(item))
                leafFolders.add(item);
        }
        return leafFolders;
    }

    /**
     * delete from disk and database.
     */
    public void deleteFolder(GDFolder folder){
        // Data is cleared first using the primary key, then the folder's directory under the data
        // directory, and finally the row itself.
        deleteFolderData(folder.getPkey());
        FileUtils.delete(MailApp.getInstance().getDataDir(true)+File.separator+folder.getRelativePath());
        getFolderDao().delete(folder);
    }

    public boolean shouldSync(GDAccount account, boolean isDefaultAccount){
        throw null;
    }
}
