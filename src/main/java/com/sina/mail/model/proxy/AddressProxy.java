/*
 * Single shared access point for stored mail addresses: it searches them, finds or creates rows by
 * identifier, and saves batches of parsed addresses, all through a greenDAO DAO fetched lazily
 * from the app's session. Thumbnails come from a bundled XML asset parsed into an in-memory map on
 * first use. New rows in a batch save take their thumbnail from that map, keyed by full address
 * for a few fixed senders and by domain for all others.
 */
package com.sina.mail.model.proxy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sina.mail.MailApp;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.gen.GDAddressDao;
import com.sina.mail.model.dvo.imapbean.AddressBean;
import com.sina.mail.util.AddressIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.greenrobot.greendao.query.QueryBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AddressProxy extends EntityProxy<GDAddress>{
    /**
     * Senders whose thumbnail is looked up by their full address; every other address is looked up
     * by its domain part.
     */
    private static final HashSet<String> builtinSenders = new HashSet<String>(){{
        add("sinamail@sina.com");
        add("mailproduct@sina.com");
        add("webmaster@vip.sina.com");
    }};
    private static AddressProxy instance;

    private AddressProxy(){}

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AddressProxy getInstance(){
        if(instance == null){
            instance = new AddressProxy();
        }
        return instance;
    }

    private GDAddressDao addressDao;

    private HashMap<String, String> thumbMap;

    private HashMap<String, String> loadThumbs(){
        // Assigned before parsing, so if parsing fails the field stays non-null (empty or partly
        // filled) and getThumb does not try to load again.
        thumbMap = new HashMap<>();
        DocumentBuilderFactory builderFactory = null;
        try {
            builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            InputStream in = MailApp.getInstance().getResources().getAssets().open("thumb.xml");
            Document doc;
            try {
                doc = builder.parse(in);
            } finally {
                in.close();
            }
            Element root = doc.getDocumentElement();
            // Each dict contributes one entry: the last key child and last string child found win,
            // and a dict lacking either stores a null key or value.
            NodeList dictElements = root.getElementsByTagName("dict");
            for(int i=0; i<dictElements.getLength(); i++){
                NodeList children = dictElements.item(i).getChildNodes();
                String keyStr=null, valueStr=null;
                for(int j=0; j<children.getLength(); j++){
                    Node node = children.item(j);
                    if(node.getNodeType() == Node.ELEMENT_NODE){
                        switch (node.getNodeName()){
                            case "key":
                                keyStr = node.getFirstChild().getNodeValue();
                                break;
                            case "string":
                                valueStr = node.getFirstChild().getNodeValue();
                                break;
                            default:
                                break;
                        }
                    }
                }
                thumbMap.put(keyStr, valueStr);
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            return null;
        }
        return thumbMap;
    }

    public List<GDAddress> searchAddresses(String searchString){
        // Substring match on either column; any % or _ inside searchString also acts as a LIKE
        // wildcard.
        String sPattern = "%"+searchString+"%";
        QueryBuilder<GDAddress> queryBuilder = getAddressDao().queryBuilder();
        queryBuilder.whereOr(
                GDAddressDao.Properties.DisplayName.like(sPattern),
                GDAddressDao.Properties.Email.like(sPattern)
        );
        queryBuilder.orderAsc(GDAddressDao.Properties.Email);
        List<GDAddress> list = queryBuilder.list();
        HashSet<String> set = new HashSet<>();
        // Walks backwards so removals do not shift entries still to be visited. Ordering by email
        // puts duplicates side by side, and the last of each run survives, e.g. [a(1), a(2), b]
        // becomes [a(2), b].
        for(int i=list.size()-1; i>=0; i--){
            GDAddress address = list.get(i);
            if(set.contains(address.getEmail())){
                list.remove(i);
            }else{
                set.add(address.getEmail());
            }
        }
        return list;
    }

    @Nullable
    public String getThumb(String address){
        // A null return from loadThumbs means the asset could not be read or parsed, so no
        // thumbnail is available.
        if(thumbMap==null && loadThumbs() == null)
            return null;

        if(builtinSenders.contains(address)){
            return thumbMap.get(address);
        }else{
            String[] parts = address.split("@");
            if(parts.length != 2){
                return null;
            }
            return thumbMap.get(parts[1]);
        }
    }

    /**
     *
     * @param email original sender/receiver email address
     * @param send create and insert the address if it does not exist yet
     * @param accountEmail local user's email address
     * @return GDAddress
     */
    public GDAddress getOrCreateAddress(@NonNull String email, boolean send, String accountEmail){
        String userId = AddressIdentifier.getDisplayName(accountEmail, email);
        String identifier = AddressIdentifier.getIdentifier(email,userId);

        QueryBuilder<GDAddress> queryBuilder = getAddressDao().queryBuilder();
        queryBuilder.where(GDAddressDao.Properties.Identifier.eq(identifier));
        // unique() returns null when nothing matches and throws if more than one row shares the
        // identifier.
        GDAddress address = queryBuilder.unique();
        // With send false a missing address is not created and null is returned; a created row
        // gets no thumbnail.
        if(address == null && send){
            address = new GDAddress(userId, email, null);
            getAddressDao().insert(address);
        }
        return address;
    }

    public List<GDAddress> findByIdentifiers(Collection<String> identifiers){
        QueryBuilder<GDAddress> queryBuilder = getAddressDao().queryBuilder();
        queryBuilder.where(GDAddressDao.Properties.Identifier.in(identifiers));
        return queryBuilder.list();
    }

    /**
     *
     * @param beans key: identifier value:AddressBean
     * @return key:identifier value:GDAddress
     */
    public HashMap<String ,GDAddress> saveAddressBeans(HashMap<String, AddressBean> beans){
        HashMap<String, GDAddress> identifierGDAddressMap = new HashMap<>();
        if(beans.size() == 0) return identifierGDAddressMap;

        HashSet<GDAddress> savingAddresses = new HashSet<>();

        // This removes found identifiers from the caller's map, e.g. with keys A and B where only
        // A is stored, A maps to its existing row and beans is left holding only B.
        for (GDAddress address :  findByIdentifiers(beans.keySet())) {
            String identifier = address.getIdentifier();
            identifierGDAddressMap.put(identifier, address);
            beans.remove(identifier);
        }
        for(String identifier: beans.keySet()){
            AddressBean bean = beans.get(identifier);
            String thumb = getThumb(bean.getEmail());
            // New rows are keyed in the result by the caller's identifier and get a thumbnail from
            // the bundled table, or null if none matches.
            GDAddress address = new GDAddress(bean.getName(), bean.getEmail(), thumb);
            identifierGDAddressMap.put(identifier, address);
            savingAddresses.add(address);
        }
        // insertInTx writes all new rows in one transaction.
        getAddressDao().insertInTx(savingAddresses);
        return identifierGDAddressMap;
    }

    public GDAddressDao getAddressDao() {
        if(addressDao == null){
            addressDao = MailApp.getInstance().getDaoSession().getGDAddressDao();
        }
        return addressDao;
    }
}
