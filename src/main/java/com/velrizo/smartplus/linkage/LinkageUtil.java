/*
 * Builds a JSON array of the default user's linkages, each carrying its factor and execution
 * lists, and switches a linkage's enabled state together with its factors. The constructor creates
 * all three DAOs from one context.
 */
package com.velrizo.smartplus.linkage;

import android.content.Context;

import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.LinkageDao;
import com.velrizo.smartplus.dao.LinkageExeDao;
import com.velrizo.smartplus.dao.LinkageFactorDao;
import com.velrizo.smartplus.domain.Linkage;

import java.util.List;

import net.arnx.jsonic.JSON;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkageUtil {
	
	/**
	 * 联动dao
	 */
	LinkageDao linkageDao;
	
	LinkageFactorDao factorDao;
	
	LinkageExeDao exeDao;
	
	Context context;
	
	public LinkageUtil(Context context) {
		
		this.context = context;
		
		linkageDao = new LinkageDao(context);
		
		factorDao = new LinkageFactorDao(context);
		
		exeDao = new LinkageExeDao(context);
		
	}
	
	/**
	 * 获取智能联动数据
	 */
	public JSONArray getLinkageData() {
		
		String userName = CommonUtil.getDefaultUser(context);

		List<Linkage> list = linkageDao.getLinkages(userName);
		
		for (Linkage lk : list) {
			// Both lists are fetched per linkage, so three linkages cost seven DAO calls; a null
			// linkage id throws here.
			lk.setFactorList(factorDao.getLinkageFactors(userName, lk.getLinkageId().intValue()));
			lk.setExeList(exeDao.getLinkageExes(userName, lk.getLinkageId().intValue()));
		}
		
		String json = JSON.encode(list);
		
		JSONArray ja = null;
		
		try {
			ja = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ja;
	}
	
	/**
	 * 修改联动状态
	 * @param linkageId
	 * @param enable
	 */
	public void updateLinkState(String linkageId, String enable) {

		// Both arguments are parsed before the first update runs, so a non-numeric string throws
		// NumberFormatException with nothing changed.
		linkageDao.updateLinkState(Integer.parseInt(linkageId), Integer.parseInt(enable));

		factorDao.updateLinkFactorState(Integer.parseInt(linkageId), Integer.parseInt(enable));
	}
}
