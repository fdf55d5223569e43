/*
 * Keeps one shared catalogue of shop goods, fills it from asynchronous server calls, and answers
 * lookups against it. loadShopData sends three separate requests. One rebuilds goods from the
 * gift, vip and car sections and saves their ids, and the other two fill the detail lists that
 * findDetailById and getDetailsByType search. loadHeadgearOnShelf builds headgear goods and keeps
 * them at the front of goods, replacing any earlier batch. Each callback rebuilds or replaces only
 * its own lists, and listeners learn that goods changed through a local broadcast.
 */
package com.sysadex.sevennujoom.optimize.manager;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.servicies.GoodsStore;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodDetail;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.shop.bean.HeadgearOnShelfInfo;
import com.sysadex.sevennujoom.shop.response.HeadgearOnShelfParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopManager {
    public final static int TYPE_GIFT=1;
    public final static int TYPE_VIP=2;
    public final static int TYPE_CAR=3;

    public final static int TYPE_4=4;
    public final static int TYPE_5=5;
    public final static int TYPE_6=6;
    public final static int TYPE_7=7;
    public final static int TYPE_8=8;

    public final static int SUB_TYPE_1=1;
    public final static int SUB_TYPE_2=2;
    public final static int SUB_TYPE_3=3;
    public final static int SUB_TYPE_4=4;

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same lists.
     */
    private static ShopManager INSTANCE = new ShopManager();
    private ShopManager() {}
    public static ShopManager getInstance() {return INSTANCE;}

    /**
     * Holds headgear entries first, followed by the gift, vip and car entries in that order; the
     * type lookups below search it in this order.
     */
    public List<StoreGood> goods=new ArrayList<>();
    /**
     * Keeps the latest headgear batch apart from goods so that batch can be removed from goods and
     * inserted again after goods is rebuilt.
     */
    public List<StoreGood> headgearGoods=new ArrayList<>();
    /**
     * Filled from shopList(2) and searched by id; each successful response replaces the whole
     * list.
     */
    private List<StoreGoodDetail> details=new ArrayList<>();
    /**
     * Filled from shopList(1) and filtered by type in getDetailsByType.
     */
    private List<StoreGoodDetail> typedDetails=new ArrayList<>();


    public void loadShopData(){
        ApiRequests.roomShopTypes().execute(new BaseCallback(){
            @Override
            public void onResponse(Response httpResponse) {
                super.onResponse(httpResponse);
                JSONObject root=JsonUtil.parseObject(httpResponse.getContentType());
                // If there is no root or no dataInfo, the method returns before the clear, so the
                // previous goods stay in place.
                if(root==null||!root.containsKey("dataInfo")) return;

                JSONObject dataInfo=root.getJSONObject("dataInfo");

                // Clearing first stops repeated loads from piling up duplicates. This also removes
                // headgear entries already in goods; they are put back in front after the ids are saved.
                goods.clear();//clear old data
                // gift props
                if(dataInfo!=null&&dataInfo.containsKey("gift")){
                    JSONObject item=dataInfo.getJSONObject("gift");
                    addGoodsFromJson(item);
                }
                // vip
                if(dataInfo!=null&&dataInfo.containsKey("vip")){
                    JSONObject item=dataInfo.getJSONObject("vip");
                    addGoodsFromJson(item);
                }
                // car
                if(dataInfo!=null&&dataInfo.containsKey("car")){
                    JSONObject item=dataInfo.getJSONObject("car");
                    addGoodsFromJson(item);
                }
                // Ids are saved before headgear is put back, so the saved list holds only the
                // gift, vip and car entries.
                reportGoodIds();
                // Inserting at index 0 restores the rule that headgear comes first.
                goods.addAll(0,headgearGoods);

            }
        });
        ApiRequests.shopList(1).execute(new BaseCallback(){
            @Override
            public void onResponse(Response httpResponse) {
                super.onResponse(httpResponse);
                JSONObject root=JsonUtil.parseObject(httpResponse.getContentType());
                if(root==null) return;

                JSONObject dataInfo=root.getJSONObject("dataInfo");

                if(dataInfo!=null&&dataInfo.containsKey("list")){
                    String list=dataInfo.getString("list");
                    typedDetails=JsonUtil.parseArray(list, StoreGoodDetail.class);
                }
            }
        });
        ApiRequests.shopList(2).execute(new BaseCallback(){
            @Override
            public void onResponse(Response httpResponse) {
                super.onResponse(httpResponse);
                JSONObject root=JsonUtil.parseObject(httpResponse.getContentType());
                if(root==null) return;
                JSONObject dataInfo=root.getJSONObject("dataInfo");
                if(dataInfo!=null&&dataInfo.containsKey("list")){
                    String list=dataInfo.getString("list");
                    details=JsonUtil.parseArray(list, StoreGoodDetail.class);
                }
            }
        });
    }

    public void loadHeadgearOnShelf(){
        ApiRequests.headOnShelf().tag("HeadgearOnShelf").parser(new HeadgearOnShelfParser()).execute(new ModelCallback<HeadgearOnShelfParser>(){

            @Override
            protected void onSuccess(HeadgearOnShelfParser model) {
                // An empty or missing headgear list keeps the old batch and sends no broadcast.
                if(model.headgearList!=null&&model.headgearList.size()>0){
                    if(headgearGoods.size()>0){
                        // The old batch is taken out of goods first so entries don't appear twice;
                        // removeAll matches entries with StoreGood's equals.
                        goods.removeAll(headgearGoods);
                        headgearGoods.clear();
                    }
                    List<StoreGood> headgearList=new ArrayList<>();
                    for(HeadgearOnShelfInfo headgearInfo:model.headgearList) {
                        // Only headgear with at least one price package becomes a shop good.
                        if(headgearInfo.headPricePackages!=null&&headgearInfo.headPricePackages.size()>0){
                            headgearList.add(headgearInfo.parseShopBean());
                        }
                    }
                    headgearGoods.addAll(headgearList);
                    goods.addAll(0,headgearGoods);
                    ActionBroadcaster.sendLocalBroadcast("com.sysadex.sevennujoom.android.action.castLoadGoodsSuccess");
                }
            }

            @Override
            protected void onError() {

            }
        });
    }

    /**
     * Scans details in order and returns the first entry with a matching id, or null if none
     * matches or the list has not loaded yet.
     */
    public StoreGoodDetail findDetailById(int id){
        for(StoreGoodDetail good:details){
            if(good.id==id){
                return good;
            }
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty when nothing matches, so callers can change it
     * without touching typedDetails.
     */
    public List<StoreGoodDetail> getDetailsByType(int type){
        List<StoreGoodDetail> temp=new ArrayList<>();
        for(StoreGoodDetail good:typedDetails){
            if(good.type==type) temp.add(good);
        }
        return temp;
    }


    /**
     * Parses the section's "dt" string as StoreGood objects and appends them. The broadcast goes
     * out for every non-null section, even when the parse gives null.
     */
    void addGoodsFromJson(JSONObject item){
        if(item!=null){
            String dt=item.getString("dt");
            List<StoreGood> temp=JsonUtil.parseArray(dt,StoreGood.class);
            if(temp!=null){
                goods.addAll(temp);
            }
            ActionBroadcaster.sendLocalBroadcast("com.sysadex.sevennujoom.android.action.castLoadGoodsSuccess");
        }
    }

    /**
     * Ids are joined with a trailing comma, so ids 5 and 9 are saved as "5,9,". When goods is
     * empty, nothing is saved.
     */
    void reportGoodIds(){
        if (goods.size() >= 1) {//接收完所有的数据后，将新的道具的id都记录下来
            StringBuffer declist = new StringBuffer();
            for (StoreGood good : goods) {
                declist.append(good.id).append(",");
            }
            GoodsStore store = new GoodsStore();
            store.saveNewGoodsIds(declist.toString());
        }
    }


    /**
     * Both id and type must match, so the same id under another type counts as a different good.
     * Returns null when nothing matches.
     */
    public StoreGood findGoodByIdAndType(int id, int type){
        StoreGood good=null;
        Iterator<StoreGood> it= goods.iterator();
        while(it.hasNext()){
            StoreGood item=it.next();
            if(item.id==id&&item.type==type){
                good=item;
                break;
            }
        }

        return good;
    }

    public List<StoreGood> getGoodsByType(int type){
        List<StoreGood> temp=new ArrayList<>();
        for(StoreGood item:goods){
            if(type==item.type){
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * Returns the first gift in list order, so an entry near the front wins.
     */
    public StoreGood findFirstTypeOneGood(){
        for(StoreGood item:goods){
            if(item.type==TYPE_GIFT){
                return item;
            }
        }
        return null;
    }
    public StoreGood findFirstTypeTwoGood(){
        for(StoreGood item:goods){
            if(item.type==TYPE_VIP){
                return item;
            }
        }
        return null;
    }
}
