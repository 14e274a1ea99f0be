package com.fast.clean.memory.booster.master.bgi;

import android.content.Context;

import com.fast.clean.memory.booster.master.config.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The background ad settings: the "bgi" object of the config document.
 */
public final class ConfigManager
{
  private static ConfigManager instance;
  public Config config;

  /**
   * Reads the settings again on each call, so a refreshed document takes effect.
   */
  public static ConfigManager getInstance(Context context)
  {
    if (instance == null)
      instance = new ConfigManager();
    instance.config = new Config(ConfigStore.getConfig(context).optJSONObject("bgi"));
    return instance;
  }

  public static final class Config
  {
    public boolean enabled;
    public String placementId;
    public String backupPlacementId;
    // in start-time order; past every interval the last entry applies
    public List rateConfigs = new ArrayList();
    public long checkInterval;

    Config(JSONObject bgi)
    {
      this.enabled = bgi.optBoolean("enabled");
      this.placementId = bgi.optString("placementId");
      this.backupPlacementId = bgi.optString("backupPlacementId");
      this.checkInterval = bgi.optLong("checkInterval");
      JSONArray rates = bgi.optJSONArray("rateConfigs");
      for (int i = 0; i < rates.length(); i++)
      {
        RateConfig rateConfig = new RateConfig();
        rateConfig.interval = rates.optJSONObject(i).optLong("interval");
        rateConfig.rate = rates.optJSONObject(i).optDouble("rate");
        this.rateConfigs.add(rateConfig);
      }
    }
  }
}
