/*
 * Keeps the active ad campaigns, minus those whose promoted app is already installed, and rotates
 * through them per scene. updateCampaignsData rebuilds a package-id map and one
 * SceneCampaignManager per scene, sorts each scene's list and asks CacheManager to cache each
 * scene's current campaign. Counter methods bump one scene's stats on a campaign, then serialise
 * all stats to JSON and store them in ApplicationPreferences. Scene calls and install crediting
 * depend on data built by updateCampaignsData.
 */
package com.pridalor.sdk;

import android.util.Log;

import com.pridalor.sdk.cache.CacheManager;
import com.pridalor.sdk.model.ApplicationMode;
import com.pridalor.sdk.model.Campaign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PridaLorCampaignsManager {

	private final String TAG = PridaLorCampaignsManager.class.getSimpleName();
	private static PridaLorCampaignsManager _instance = null;
	/**
	 * This is the caller's list itself, not a copy; campaigns for installed apps are removed from
	 * it in place.
	 */
	private List<Campaign> campaignsList;
	private HashMap<String, SceneCampaignManager> sceneCampaignManagers = new HashMap<>();
	/**
	 * Maps package id to campaign; stays null until the first updateCampaignsData call.
	 */
	private HashMap<String, Campaign> campaignMap = null;

	/**
	 * Per-scene rotation state: the scene's campaigns in sorted order plus a cursor into them.
	 */
	private class SceneCampaignManager{
		private String scene;
		ArrayList<Campaign> campaignsList;
		/**
		 * Only moveToNextCampaign increments this, and reads wrap it by modulo, so between reads
		 * it may exceed the list size; with 3 campaigns an index of 4 reads as 1.
		 */
		int currentCampaignIndex = 0;
		public SceneCampaignManager(String scene) {
			this.scene = scene;
			campaignsList = new ArrayList<>();
			currentCampaignIndex = 0;
		}

		void sort(){
			Collections.sort(campaignsList);
		}

		/**
		 * Caches only the campaign at the cursor; the list is non-empty because a manager is
		 * created only when a campaign is added to it.
		 */
		public void updateAdsCache(){
			Campaign currentCampaign = campaignsList.get(currentCampaignIndex);
			CacheManager.getInstance().updateCampaignFileCache(currentCampaign);
		}

		public void addCampaign(Campaign campaign ){
			campaignsList.add(campaign);
		}

		public void increaseClickCountByOne(Campaign campaign) {
			Campaign.SceneStats sceneStats = campaign.getCampaignStats().get(scene);
			sceneStats.increaseClickCount();
		}

		public void increaseAccidentalClickCountByOne(Campaign campaign) {
			Campaign.SceneStats sceneStats = campaign.getCampaignStats().get(scene);
			sceneStats.increaseAccidentalClickCount();
		}

		public void increaseImpressionByOne(Campaign campaign) {
			Campaign.SceneStats sceneStats = campaign.getCampaignStats().get(scene);
			sceneStats.increaseImpressionCount();
			// An impression advances the rotation so the next view starts from another campaign.
			moveToNextCampaign();
		}

		public void increaseRequestCountByOne(Campaign campaign){
			Campaign.SceneStats sceneStats = campaign.getCampaignStats().get(scene);
			sceneStats.increaseRequestCount();
		}

		private void moveToNextCampaign() {
			currentCampaignIndex++;
		}

		/**
		 * Peeks at the campaign after the cursor without moving it: with 3 campaigns and cursor 2,
		 * (2+1)%3 gives index 0. Returns null when the list is empty.
		 */
		public Campaign getNextCampaign(){
			Campaign campaign = null;

			int campaignsListSize = campaignsList.size();
			int tmpIndex = this.currentCampaignIndex + 1;

			if(campaignsListSize > 0)
			{
				tmpIndex %= campaignsList.size();
				campaign = campaignsList.get(tmpIndex);
			}

			return campaign;
		}

		public Campaign getCurrentCampaign(){
			Campaign campaign = null;

			int campaignsListSize = campaignsList.size();

			if(campaignsListSize > 0)
			{
				currentCampaignIndex %= campaignsList.size();
				campaign = campaignsList.get(currentCampaignIndex);
			}
			return campaign;
		}

		// Returns the first campaign (from the current index on) whose file is cached,
		// requesting the cache for every uncached one it skips
		public Campaign getCurrentCampaignForView(){
			Campaign campaign = null;
			int campaignsListSize = campaignsList.size();
			// Limits the scan to one pass. If no file is cached, each campaign gets a cache
			// request, the cursor ends one full lap on, and the last campaign checked is returned
			// uncached.
			int tmpCount = campaignsListSize;
			if(campaignsListSize > 0) {
				while(tmpCount > 0)
				{
					tmpCount--;
					// The cursor is wrapped before each read because moveToNextCampaign may have
					// pushed it past the end.
					currentCampaignIndex %= campaignsList.size();
					campaign = campaignsList.get(currentCampaignIndex);
					if(campaign.isFileCached()){
						break;
					}
					else
					{
						CacheManager.getInstance().updateCampaignFileCache(campaign);
						moveToNextCampaign();
					}
				}
			}
			return  campaign;
		}
	}

	private PridaLorCampaignsManager(){ }

	public static PridaLorCampaignsManager instance()
	{
		if(_instance == null)
		{
			_instance = new PridaLorCampaignsManager();
		}

		return _instance;
	}

	public void updateCampaignsData(List<Campaign> campaignsList){
		this.campaignsList = campaignsList;
		// Cleared so scenes absent from the new data lose their managers, and cursors restart at
		// zero.
		sceneCampaignManagers.clear();

		campaignMap = new HashMap<>(campaignsList.size());
		Log.d("ConsoliMy", TAG+" Campaign List size = "+this.campaignsList.size());

		// An explicit iterator lets installed-app campaigns be removed during the loop without a
		// concurrent modification error.
		Iterator<Campaign> iter = this.campaignsList.iterator();
		while(iter.hasNext()) {
			Campaign campaign = iter.next();
			// Needs ApplicationConstants.context to be set before this runs.
			boolean packageExist =  DeviceUtils.isPackageInstalled(campaign.getAppToPromote().getPackageId(), ApplicationConstants.context);
			if(!packageExist) {
				// If two campaigns promote one package, only the later stays in this map, though
				// both stay in the scene lists.
				campaignMap.put(campaign.getAppToPromote().getPackageId(), campaign);
				for (String scene : campaign.getScenes()) {
					SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
					if (sceneCampaignManager == null) {
						sceneCampaignManager = new SceneCampaignManager(scene);
						sceneCampaignManagers.put(scene, sceneCampaignManager);
					}

					// The same Campaign object sits in every scene it lists, and each scene
					// updates its own stats entry.
					sceneCampaignManager.addCampaign(campaign);
				}
			}
			else{
				// the promoted app is already installed, drop its campaign
				iter.remove();
			}

		}
		// Sorting comes before caching so each scene caches the first campaign of its sorted
		// order.
		sort();
		updateAdsCache();
	}

	private void updateAdsCache() {
		Set<String> keySet = sceneCampaignManagers.keySet();
		for (String scene : keySet) {
			SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
			sceneCampaignManager.updateAdsCache();
		}

	}

	/**
	 * Returns null in Testing mode. Otherwise builds one object per campaign holding its id,
	 * package id and a sceneStats array. Each scene's eventStats reads
	 * "requests,impressions,clicks,installs,accidentalClicks": 5 requests, 3 impressions, 1 click,
	 * 0 installs and 2 accidental clicks give "5,3,1,0,2".
	 */
	public String campaignManagerStatsToJSON(String appID) {
		String eventsString = null;
		JSONArray campaignsStatsArray = new JSONArray();

		if(ApplicationConstants.applicationMode == ApplicationMode.Testing){
			return eventsString;
		}
		try{
			for(Campaign campaign : campaignsList) {

				JSONObject campaignJSONObject = new JSONObject();
				campaignJSONObject.put("campaignID", campaign.getCampaignId());
				campaignJSONObject.put("packageID", campaign.getAppToPromote().getPackageId());
				JSONArray sceneStatsArray = new JSONArray();
				for (String sceneId : campaign.getScenes()) {
					Campaign.SceneStats sceneStats = campaign.getCampaignStats().get(sceneId);
					JSONObject sceneStatsObj = new JSONObject();

					sceneStatsObj.put("sceneID", sceneStats.getSceneID());
					int requests = sceneStats.getRequestCount();
					int impression = sceneStats.getImpressionCount();
					int clicks = sceneStats.getClickCount();
					int accidentalClicks = sceneStats.getAccidentalClickCount();
					int  installs = sceneStats.getInstallCount();
					String eventStats = requests +","+ impression + "," +  clicks + "," + installs + "," + accidentalClicks;
					sceneStatsObj.put("eventStats", eventStats);
					Log.d("ConsoliMy", TAG + " eventStats = " + eventStats);
					sceneStatsArray.put(sceneStatsObj);
				}
				campaignJSONObject.put("sceneStats", sceneStatsArray);
				campaignsStatsArray.put(campaignJSONObject);
			}
		}catch(JSONException e){
			Log.d("ConsoliMy", TAG + " catch1 ");
			e.printStackTrace();
			Log.d("ConsoliMy", TAG + " catch2 ");
		}
		// After a JSONException the array still holds every campaign finished before the failure.
		eventsString = campaignsStatsArray.toString();

		return eventsString;
	}

	public void increaseInstallCountByOne(String packageID) {
		Campaign campaign = campaignMap.get(packageID);
		if(campaign != null)
		{
				boolean installedMarked = false;
				Collection<Campaign.SceneStats> statsValues = campaign.getCampaignStats().values();
				// credit the install to the first scene that got a click, otherwise to the first scene
				for(Campaign.SceneStats sceneStats: statsValues){
					if(sceneStats.getClickCount() > 0){
						sceneStats.increaseInstallCount();
						installedMarked = true;
						break;
					}
				}
				if(!installedMarked){
					// With no clicked scene, the install goes to whichever stats entry the
					// collection yields first, which must exist.
					statsValues.iterator().next().increaseInstallCount();
				}
				// Every counter change re-serialises all campaigns and overwrites the stored stats
				// string.
				ApplicationPreferences.getInstance().setStats(campaignManagerStatsToJSON(ApplicationConstants.appKey));
			}

		}

	public void increaseRequestCountByOne(Campaign campaign, String scene){
    	Log.d("ConsoliMy", TAG+" increaseRequestCountByOne scene = "+ scene);
		// The scene must have a manager from the last updateCampaignsData.
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		sceneCampaignManager.increaseRequestCountByOne(campaign);
		ApplicationPreferences.getInstance().setStats(campaignManagerStatsToJSON(ApplicationConstants.appKey));
	}

	public void increaseClickCountByOne(Campaign campaign, String scene){
    	Log.d("ConsoliMy", TAG+" increaseClickCountByOne scene = "+ scene);
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		sceneCampaignManager.increaseClickCountByOne(campaign);
		ApplicationPreferences.getInstance().setStats(campaignManagerStatsToJSON(ApplicationConstants.appKey));
	}

	public void increaseAccidentalClickCountByOne(Campaign campaign, String scene){
    	Log.d("ConsoliMy", TAG+" increaseAccidentalClickCountByOne scene = "+ scene);
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		sceneCampaignManager.increaseAccidentalClickCountByOne(campaign);
		ApplicationPreferences.getInstance().setStats(campaignManagerStatsToJSON(ApplicationConstants.appKey));
	}

	/**
	 * Besides counting, this moves the scene's rotation to the next campaign.
	 */
	public void increaseImpressionByOne(Campaign campaign, String scene) {
    	Log.d("ConsoliMy", TAG+" increaseImpressionByOne scene = "+ scene);
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		sceneCampaignManager.increaseImpressionByOne(campaign);
		ApplicationPreferences.getInstance().setStats(campaignManagerStatsToJSON(ApplicationConstants.appKey));
	}


	public Campaign getCurrentCampaign(String scene) {
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		return sceneCampaignManager.getCurrentCampaign();
	}

	public Campaign getNextCampaign(String scene){
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		return sceneCampaignManager.getNextCampaign();
	}

	/**
	 * Returns null when the scene has no manager.
	 */
	public Campaign getCurrentCampaignForView(String scene) {
		SceneCampaignManager sceneCampaignManager = sceneCampaignManagers.get(scene);
		Campaign campaign = null;
		if(sceneCampaignManager!=null){
			Log.d("ConsoliMy", TAG+" campaign is not null");
			campaign = sceneCampaignManager.getCurrentCampaignForView();
		}else{
			Log.d("ConsoliMy", TAG+" campaign is null");
		}
		return campaign;
	}

    private void sort(){
    	Collection<SceneCampaignManager> collection = sceneCampaignManagers.values();
    	for(SceneCampaignManager sceneCampaignManager: collection){
			sceneCampaignManager.sort();
		}
	}
}
