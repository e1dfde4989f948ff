/*
 * Stores and reads each user's choice of which summary items to show, kept in wtp_sumconfdetail
 * rows whose sourcejsonstr holds an ordered JSON list of source ids. insert, insertPC, update and
 * updatePC write those rows; update and updatePC look a row up first and insert only when none
 * exists. queryInfo, query and queryQT load a personal summary or quota configuration, flag its
 * entries as shown from the user's saved ids, and split them into "show", "otherTimes" and
 * "otherDuration" lists. Shown personal summary items get a value computed from attendance data
 * fetched through a remote service. The flags are set on the loaded configuration entries before
 * the assembly methods read them, so that order of calls matters; one shared instance is reached
 * through getInstance.
 */
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

/**
 * 个人考勤汇总在移动端配置
 */
public class SummaryConfigDetailService extends HRBaseServiceHelper {

  /**
   * Shared logger; the JSON dumps of lists and maps below are built only when debug logging is
   * enabled.
   */
  private static final Log LOG = LogFactory.getLog(SummaryConfigDetailService.class);
  /**
   * Reloads a personal summary configuration by id so its entryentity lines, each pointing at a
   * persumsource, can be read; unlike the helpers below it is package-private and not final.
   */
  HRBaseServiceHelper perSumConfigServiceHelper = new HRBaseServiceHelper("wtp_persumconfig");
  private final HRBaseServiceHelper QUOTASOURCE_HELPER = new HRBaseServiceHelper("wtp_quotasource");
  /**
   * Loads quota statistics configurations by id in queryQT; their entryentity lines point at
   * quotasource records instead of persumsource ones.
   */
  private final HRBaseServiceHelper QUOTACONFIG_HELPER = new HRBaseServiceHelper("wtp_quotaconfig");

  /**
   * @param schemeId 移动表单
   * @param ruleId 自定义类型规则
   * @param perSumConfigId 配置主表ID
   * @param userId 用户ID
   * @param showList 个人汇总展示项
   */
  public void insert(long schemeId, long ruleId, long perSumConfigId, long userId,
      List<SummaryConfDetail> showList, int scene, String teamstatype) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("insert param perSumConfigId:{},userId:{},showList:{}", perSumConfigId, userId,
          SerializationUtils.toJsonString(showList));
    }

    // Builds a brand-new row; sourcejsonstr keeps only the source ids in the caller's list order,
    // which the query methods later use to sort shown items, e.g. items with ids 30 then 10 are
    // stored as [30,10].
    DynamicObject dynamicObject = generateEmptyDynamicObject();
    dynamicObject.set("sourcejsonstr", getSourceListToString(showList));
    dynamicObject.set("user", userId);
    dynamicObject.set("persumconfig", perSumConfigId);
    dynamicObject.set("mobilescheme", schemeId);
    dynamicObject.set("mobilerule", ruleId);
    // Rows created here always get homepagetype "1", the value updatePC passes to queryOnePC when
    // looking for an existing PC row.
    dynamicObject.set("homepagetype", "1");
    dynamicObject.set("teamstatype", teamstatype);
    // Scene is stored as text, matching the string comparisons used by queryOne and queryDay.
    dynamicObject.set("scene", scene + "");
    // The id is generated here, so saveOne always adds a row; update reaches this only after
    // queryOne found no matching row.
    dynamicObject.set("id", ID.genLongId());
    dynamicObject.set("createtime", WTCDateUtils.toDate(LocalDateTime.now()));
    dynamicObject.set("modifytime", WTCDateUtils.toDate(LocalDateTime.now()));
    saveOne(dynamicObject);
  }

  /**
   * Creates a row like insert, but the source list arrives already serialized and scene is always
   * "2", the value queryOnePC filters on; the query methods parse sourcejsonstr as a JSON list of
   * long ids, so the string must have that shape.
   */
  public void insertPC(long schemeId, long ruleId, long perSumConfigId, long userId,
      String showList, String teamstatype) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("insert param perSumConfigId:{},userId:{},showList:{}", perSumConfigId, userId,
          SerializationUtils.toJsonString(showList));
    }

    DynamicObject dynamicObject = generateEmptyDynamicObject();
    dynamicObject.set("sourcejsonstr", showList);
    dynamicObject.set("user", userId);
    dynamicObject.set("persumconfig", perSumConfigId);
    dynamicObject.set("mobilescheme", schemeId);
    dynamicObject.set("mobilerule", ruleId);
    dynamicObject.set("homepagetype", "1");
    dynamicObject.set("teamstatype", teamstatype);
    dynamicObject.set("scene", "2");
    dynamicObject.set("id", ID.genLongId());
    dynamicObject.set("createtime", WTCDateUtils.toDate(LocalDateTime.now()));
    dynamicObject.set("modifytime", WTCDateUtils.toDate(LocalDateTime.now()));
    saveOne(dynamicObject);
  }

	/**
	 * Returns the personal summary items for a mobile scheme and type. Shown items carry values
	 * computed for the attendance file attFileBid, while userId only locates the user's saved
	 * display choice. When no configuration is found, the three lists come back empty and no
	 * "sourceId" key is set.
	 */
	@SdkDeprecated
  public Map<String, Object> queryInfo(long userId, String type, String personAttPeriodId,
      long mobileSchemeId, int scene,  Long attFileBid) {
		LOG.info(
				"query param userId:{},type:{},personAttPeriodId:{},mobileSchemeId:{},attFileBid{}", userId, type,
				personAttPeriodId, mobileSchemeId,attFileBid);

    DynamicObject perSumConfig =
        SchemaServiceHelper.getInstance().getPerSumConfigByUser(mobileSchemeId, type);
    if (perSumConfig == null) {
      Map<String, Object> map = new HashMap<>(6);
      map.put("show", new ArrayList<>(1));
      map.put("otherTimes", new ArrayList<>(1));
      map.put("otherDuration", new ArrayList<>(1));
      return map;
    }

    // Only the id of the found configuration is used; the full row is reloaded through
    // perSumConfigServiceHelper so its entryentity lines are available.
    long perSumConfigId = perSumConfig.getLong("id");
    DynamicObject perSumConfigDyn = perSumConfigServiceHelper.queryOne(perSumConfigId);
    // Looks up the user's saved choice for this scene and configuration; personal summary choices
    // are matched under teamstatype "2", while queryQT uses "3".
    DynamicObject query = queryOne(userId, scene, "2", perSumConfigId);
    DynamicObjectCollection perSumConfigSourceDyn =
        perSumConfigDyn.getDynamicObjectCollection("entryentity");

    boolean isUserConfigCanWork = query != null;
    if (isUserConfigCanWork) {
      List<Long> userSourceIds = SerializationUtils
          .fromJsonStringToList(query.getString("sourcejsonstr"), Long.class);
      if (CollectionUtils.isNotEmpty(userSourceIds)) {
        // Duplicates are dropped keeping first-occurrence order, e.g. [10,30,10] becomes [10,30],
        // so an item is not added twice by the sorting loop below.
        userSourceIds = userSourceIds.stream().distinct().collect(Collectors.toList());
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("query userSourceIds：{}", SerializationUtils.toJsonString(userSourceIds));
      }
      // Flags are rewritten in memory on the loaded entries and never saved. With a non-empty
      // saved list, an entry ends up shown exactly when its source id is in the list. With an
      // empty list the inner loop never runs, so the configuration's own flags stand.
      for (DynamicObject entity : perSumConfigSourceDyn) {
        for (Long userSourceId : userSourceIds) {
          entity.set("display", Boolean.FALSE);
          if (entity.getDynamicObject("persumsource").getLong("id") == userSourceId) {
            entity.set("display", Boolean.TRUE);
            break;
          }
        }
      }

      // Values are computed during assembly, one remote query per shown item.
      Map<String, Object> map =
          assemblyReturnValue( attFileBid, personAttPeriodId, perSumConfigId,
              perSumConfigSourceDyn, scene);
      List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>)map.get("show");
      // Rebuilds the shown list in saved order, e.g. saved [30,10] with configuration order
      // [10,30] gives [30,10]; shown items whose id is not in the saved list are left out.
      List<SummaryConfDetail> showSummarySort = new ArrayList<>(showSummary.size());
      // 按照移动端妥存的排序 userSourceIds 重新排序
      for (long userSourceId : userSourceIds) {
        for (SummaryConfDetail confDetail : showSummary) {
          if (confDetail.getSourceId() == userSourceId) {
            showSummarySort.add(confDetail);
          }
        }
      }
      map.put("show", showSummarySort);

      List<SummaryConfDetail> showList = (List<SummaryConfDetail>)map.get("show"); // 展示
      // An empty sorted list, as when the saved list was empty, falls back to a fresh build over
      // the same flagged entries, so the configuration's defaults show in configuration order;
      // this repeats the value queries.
      if ((showList == null || showList.size() == 0)) {
        return assemblyReturnValue( attFileBid, personAttPeriodId,
            perSumConfigId, perSumConfigSourceDyn,  scene);
      } else {
        return map;
      }

    } else {
      // Without a saved row, the configuration's own display flags and entry order are used as
      // they are.
      return assemblyReturnValue( attFileBid, personAttPeriodId, perSumConfigId,
          perSumConfigSourceDyn,  scene);
    }
  }

  /**
   * @deprecated 不建议使用本接口。
   * @param userId  人员ID
   * @param type 汇总展示类型
   * @param personAttPeriodId 时间区间
   * @param mobileSchemeId 移动表单
   */
  @Deprecated
  public Map<String, Object> query(long userId, String type, String personAttPeriodId,
      long mobileSchemeId, int scene) {
		// Same flow as queryInfo, except that shown values are queried by userId, which here both
		// finds the saved choice and selects whose attendance data is summed.
		LOG.info(
				"query param userId:{},type:{},personAttPeriodId:{},mobileSchemeId:{}", userId, type,
				personAttPeriodId, mobileSchemeId);

    DynamicObject perSumConfig =
            SchemaServiceHelper.getInstance().getPerSumConfigByUser(mobileSchemeId, type);
    if (perSumConfig == null) {
      Map<String, Object> map = new HashMap<>(6);
      map.put("show", new ArrayList<>(1));
      map.put("otherTimes", new ArrayList<>(1));
      map.put("otherDuration", new ArrayList<>(1));
      return map;
    }

    long perSumConfigId = perSumConfig.getLong("id");
    DynamicObject perSumConfigDyn = perSumConfigServiceHelper.queryOne(perSumConfigId);
    DynamicObject query = queryOne(userId, scene, "2", perSumConfigId);
    DynamicObjectCollection perSumConfigSourceDyn =
        perSumConfigDyn.getDynamicObjectCollection("entryentity");

    boolean isUserConfigCanWork = query != null;
    if (isUserConfigCanWork) {
      List<Long> userSourceIds = SerializationUtils
          .fromJsonStringToList(query.getString("sourcejsonstr"), Long.class);
      if (CollectionUtils.isNotEmpty(userSourceIds)) {
        userSourceIds = userSourceIds.stream().distinct().collect(Collectors.toList());
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("query userSourceIds：{}", SerializationUtils.toJsonString(userSourceIds));
      }
      // Same in-memory flagging as in queryInfo: with a non-empty saved list, shown exactly when
      // saved.
      for (DynamicObject entity : perSumConfigSourceDyn) {
        for (Long userSourceId : userSourceIds) {
          entity.set("display", Boolean.FALSE);
          if (entity.getDynamicObject("persumsource").getLong("id") == userSourceId) {
            entity.set("display", Boolean.TRUE);
            break;
          }
        }
      }

      Map<String, Object> map =
          assemblyReturnValueByUserId(userId, personAttPeriodId, perSumConfigId,
              perSumConfigSourceDyn, scene);
      List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>)map.get("show");
      List<SummaryConfDetail> showSummarySort = new ArrayList<>(showSummary.size());
      // 按照移动端妥存的排序 userSourceIds 重新排序
      for (long userSourceId : userSourceIds) {
        for (SummaryConfDetail confDetail : showSummary) {
          if (confDetail.getSourceId() == userSourceId) {
            showSummarySort.add(confDetail);
          }
        }
      }
      map.put("show", showSummarySort);

      List<SummaryConfDetail> showList = (List<SummaryConfDetail>)map.get("show"); // 展示
      // Falls back to a rebuild over the same flagged entries, as in queryInfo.
      if ((showList == null || showList.size() == 0)) {
        return assemblyReturnValueByUserId(userId, personAttPeriodId, perSumConfigId,
            perSumConfigSourceDyn, scene);
      } else {
        return map;
      }

    } else {
      return assemblyReturnValueByUserId(userId, personAttPeriodId, perSumConfigId,
          perSumConfigSourceDyn, scene);
    }
  }

  /**
   * 查询定额统计方案信息，并基于用户配置信息重新组装展示的数据信息
   * 
   * @param userId 系统用户ID
   * @param type 预留字段
   * @param quotaConfigId 定额统计方案ID
   * @param scene 查询场景
   */
  public Map<String, Object> queryQT(long userId, String type, Long quotaConfigId, int scene) {
    LOG.info(
        "queryQT param userId:{},type:{},personAttPeriodId:{}", userId, type, quotaConfigId);

    // The quota configuration is loaded directly by id; a missing one yields three empty lists and
    // no "sourceId".
    DynamicObject quotaConfig = QUOTACONFIG_HELPER.queryOne(quotaConfigId);
    if (quotaConfig == null) {
      Map<String, Object> map = new HashMap<>(6);
      map.put("show", new ArrayList<>(1));
      map.put("otherTimes", new ArrayList<>(1));
      map.put("otherDuration", new ArrayList<>(1));
      return map;
    }

    // Saved quota choices are matched under teamstatype "3", and the quota configuration id is
    // compared against the persumconfig field of the detail row.
    DynamicObject query = queryOne(userId, scene, "3", quotaConfigId);
    DynamicObjectCollection quotaSourceDyn = quotaConfig.getDynamicObjectCollection("entryentity");

    boolean isUserConfigCanWork = query != null;
    if (isUserConfigCanWork) {
      List<Long> userSourceIds = SerializationUtils
          .fromJsonStringToList(query.getString("sourcejsonstr"), Long.class);
      if (CollectionUtils.isNotEmpty(userSourceIds)) {
        userSourceIds = userSourceIds.stream().distinct().collect(Collectors.toList());
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("query userSourceIds：{}", SerializationUtils.toJsonString(userSourceIds));
      }
      for (DynamicObject dy : quotaSourceDyn) {
        for (Long userSourceId : userSourceIds) {
          dy.set("display", Boolean.FALSE);
          // Quota entries reference their source through the "quotasource" base-data field rather
          // than "persumsource".
          if (WTCDynamicObjectUtils.getBaseDataId(dy, "quotasource") == userSourceId) {
            dy.set("display", Boolean.TRUE);
            break;
          }
        }
      }

      // No values are computed for quota items; each carries the ids of its source's attendance
      // items instead.
      Map<String, Object> map =
          assemblyReturnValueForQT(quotaConfigId, quotaSourceDyn, scene);
      List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>)map.get("show");
      List<SummaryConfDetail> showSummarySort = new ArrayList<>(showSummary.size());
      // 按照移动端妥存的排序 userSourceIds 重新排序
      for (long userSourceId : userSourceIds) {
        for (SummaryConfDetail confDetail : showSummary) {
          if (confDetail.getSourceId() == userSourceId) {
            showSummarySort.add(confDetail);
          }
        }
      }
      map.put("show", showSummarySort);

      // An empty sorted list falls back to a rebuild over the same flagged entries, so the
      // configuration's defaults apply.
      List<SummaryConfDetail> showList = (List<SummaryConfDetail>)map.get("show"); // 展示
      if ((showList == null || showList.size() == 0)) {
        return assemblyReturnValueForQT(quotaConfigId, quotaSourceDyn, scene);
      } else {
        return map;
      }

    } else {
      return assemblyReturnValueForQT(quotaConfigId, quotaSourceDyn, scene);
    }
  }

  /**
   * Splits the configuration entries that pass the scene filter into shown items, which get a
   * computed value, and hidden items sorted by datatype: "0" into otherTimes, "1" into
   * otherDuration, any other datatype dropped. All lists keep entry order, and "sourceId" holds
   * the configuration id.
   */
  private Map<String, Object> assemblyReturnValueByUserId(long userId, String personAttPeriodId,
      long perSumConfigId, DynamicObjectCollection perSumConfigSourceDyn, int scene) {

    List<SummaryConfDetail> showList = new ArrayList<>(perSumConfigSourceDyn.size());
    List<SummaryConfDetail> frequencyList = new ArrayList<>(perSumConfigSourceDyn.size());
    List<SummaryConfDetail> durationList = new ArrayList<>(perSumConfigSourceDyn.size());

    // Scene 1 builds "21", any other scene "20". An entry passes when its terminal is null or
    // occurs in that string, so terminal "2" passes in every scene, "1" only in scene 1 and "0"
    // only in other scenes.
    String sceneStr = "2";
    if (scene == 1) {
      sceneStr = sceneStr + "1";
    } else {
      sceneStr = sceneStr + "0";
    }

    for (DynamicObject entity : perSumConfigSourceDyn) {
      if (entity.getString("terminal") == null
          || sceneStr.contains(entity.getString("terminal"))) {
        SummaryConfDetail scd = new SummaryConfDetail();
        DynamicObject source = entity.getDynamicObject("persumsource");
        scd.setSourceId(source.getLong("id"));
        scd.setName(source.getString("name"));
        scd.setDisplay(entity.getBoolean("display"));
        scd.setAdjustment(entity.getBoolean("adjustment"));
        scd.setDatatype(source.getString("datatype"));
        scd.setUnit(source.getString("unit"));
        // Values are fetched only for shown items; hidden items leave attItemValue unset.
        if (scd.isDisplay()) {
          calculateAttItemStatisticsByUserId(source, scd, personAttPeriodId, userId);
          showList.add(scd);
        } else {
          if (HRStringUtils.equals(scd.getDatatype(), "0")) {
            frequencyList.add(scd);
          } else if (HRStringUtils.equals(scd.getDatatype(), "1")) {
            durationList.add(scd);
          }
        }
      }
    }

    Map<String, Object> map = new HashMap<>(8);
    map.put("sourceId", perSumConfigId);
    map.put("show", showList);
    map.put("otherTimes", frequencyList);
    map.put("otherDuration", durationList);
    if (LOG.isDebugEnabled()) {
      LOG.debug("query return map:{}", SerializationUtils.toJsonString(map));
    }
    return map;
  }

  /**
   * Same split and scene filter as assemblyReturnValueByUserId, except that shown values are
   * queried by the attendance file id attFileBid.
   */
  private Map<String, Object> assemblyReturnValue( Long attFileBid,
      String personAttPeriodId, long perSumConfigId, DynamicObjectCollection perSumConfigSourceDyn,
      int scene) {

    List<SummaryConfDetail> showList = new ArrayList<>(perSumConfigSourceDyn.size());
    List<SummaryConfDetail> frequencyList = new ArrayList<>(perSumConfigSourceDyn.size());
    List<SummaryConfDetail> durationList = new ArrayList<>(perSumConfigSourceDyn.size());

    String sceneStr = "2";
    if (scene == 1) {
      sceneStr = sceneStr + "1";
    } else {
      sceneStr = sceneStr + "0";
    }

    for (DynamicObject entity : perSumConfigSourceDyn) {
      if (entity.getString("terminal") == null
          || sceneStr.contains(entity.getString("terminal"))) {
        SummaryConfDetail scd = new SummaryConfDetail();
        DynamicObject source = entity.getDynamicObject("persumsource");
        scd.setSourceId(source.getLong("id"));
        scd.setName(source.getString("name"));
        scd.setDisplay(entity.getBoolean("display"));
        scd.setAdjustment(entity.getBoolean("adjustment"));
        scd.setDatatype(source.getString("datatype"));
        scd.setUnit(source.getString("unit"));
        if (scd.isDisplay()) {
          calculateAttItemStatistics(source, scd, personAttPeriodId, attFileBid);
          showList.add(scd);
        } else {
          if (HRStringUtils.equals(scd.getDatatype(), "0")) {
            frequencyList.add(scd);
          } else if (HRStringUtils.equals(scd.getDatatype(), "1")) {
            durationList.add(scd);
          }
        }
      }
    }

    Map<String, Object> map = new HashMap<>(8);
    map.put("sourceId", perSumConfigId);
    map.put("show", showList);
    map.put("otherTimes", frequencyList);
    map.put("otherDuration", durationList);
    if (LOG.isDebugEnabled()) {
      LOG.debug("query return map:{}", SerializationUtils.toJsonString(map));
    }
    return map;
  }

  /**
   * Quota variant of the builders: entries come from "quotasource", no values are computed, and
   * every item, shown or hidden, carries the attendance item ids of its source.
   */
  private Map<String, Object> assemblyReturnValueForQT(Long quotaConfigId,
      DynamicObjectCollection quotaSourceDyn, int scene) {

    List<SummaryConfDetail> showList = new ArrayList<>(quotaSourceDyn.size());
    List<SummaryConfDetail> frequencyList = new ArrayList<>(quotaSourceDyn.size());
    List<SummaryConfDetail> durationList = new ArrayList<>(quotaSourceDyn.size());

    // Same terminal code as the other builders: "21" for scene 1, otherwise "20".
    String sceneStr = "2" + ("1".equals(String.valueOf(scene)) ? "1" : "0");

    for (DynamicObject entity : quotaSourceDyn) {
      if (entity.getString("terminal") == null
          || sceneStr.contains(entity.getString("terminal"))) {
        SummaryConfDetail scd = new SummaryConfDetail();
        DynamicObject source = entity.getDynamicObject("quotasource");
        DynamicObjectCollection attItemCollection = source.getDynamicObjectCollection("entryentity");
        // Collected into a set, so an attendance item listed twice on a source appears once.
        Set<Long> attItemIdSet = attItemCollection.stream().map(attitem -> WTCDynamicObjectUtils
            .getBaseDataId(attitem, "attitem")).collect(Collectors.toSet());
        scd.setSourceId(source.getLong("id"));
        scd.setName(source.getString("name"));
        scd.setDisplay(entity.getBoolean("display"));
        scd.setAdjustment(entity.getBoolean("adjustment"));
        scd.setDatatype(source.getString("datatype"));
        scd.setUnit(source.getString("unit"));
        scd.setAttItems(attItemIdSet);
        if (scd.isDisplay()) {
          showList.add(scd);
        } else {
          if (HRStringUtils.equals(scd.getDatatype(), "0")) {
            frequencyList.add(scd);
          } else if (HRStringUtils.equals(scd.getDatatype(), "1")) {
            durationList.add(scd);
          }
        }
      }
    }

    Map<String, Object> map = new HashMap<>(8);
    map.put("sourceId", quotaConfigId);
    map.put("show", showList);
    map.put("otherTimes", frequencyList);
    map.put("otherDuration", durationList);
    if (LOG.isDebugEnabled()) {
      LOG.debug("quota query return map:{}", SerializationUtils.toJsonString(map));
    }
    return map;
  }

  /**
   * @param userId 用户ID
   * @param schemeId 移动表单
   * @param ruleId 自定义类型规则
   * @param perSumConfigId 配置主表ID
   * @param showList 个人汇总展示项
   */
  public void update(long userId, long schemeId, long ruleId, long perSumConfigId,
      List<SummaryConfDetail> showList, int scene, String teamStaType) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("update param perSumConfigId:{},userId:{},showList:{}", perSumConfigId, userId,
          SerializationUtils.toJsonString(showList));
    }

    // Upsert keyed on user, scene, teamStaType and configuration id. A found row has scene,
    // scheme, rule, source order, type and modify time overwritten. Otherwise insert creates one
    // with the same values. The configuration id is part of the key, so it never changes here.
    DynamicObject query = queryOne(userId, scene, teamStaType, perSumConfigId);
    if (query != null) {
      query.set("scene", scene + "");
      query.set("mobilescheme", schemeId);
      query.set("mobilerule", ruleId);
      query.set("modifytime", WTCDateUtils.toDate(LocalDateTime.now()));
      // The new id list fully replaces the stored order.
      query.set("sourcejsonstr", getSourceListToString(showList));
      query.set("teamstatype", teamStaType);
      updateOne(query);
    } else {
      insert(schemeId, ruleId, perSumConfigId, userId, showList, scene, teamStaType);
    }
  }

  public void updatePC(long userId, long schemeId, long ruleId, long perSumConfigId,
      String showList, String teamstatype) {
    LOG.info("update param perSumConfigId:{},userId:{},showList:{}", perSumConfigId, userId,
        showList);
    // PC rows are found only by user, teamstatype, homepagetype "1" and scene "2", so the
    // configuration id is overwritten below rather than used as a key; a user keeps one such row
    // per type across configurations.
    DynamicObject query = this.queryOnePC(userId, teamstatype, "1");
    if (query != null) {
       query.set("scene", "2");
      query.set("mobilescheme", schemeId);
      query.set("mobilerule", ruleId);
      query.set("modifytime", WTCDateUtils.toDate(LocalDateTime.now()));
      query.set("sourcejsonstr", showList);
      query.set("persumconfig", perSumConfigId);

      updateOne(query);
    } else {
      insertPC(schemeId, ruleId, perSumConfigId, userId, showList, teamstatype);
    }
  }

  /**
   * Selects the scene "2" row for a user, type and home page type; teamstatype and homepagetype
   * are filtered on but not among the selected fields.
   */
  public DynamicObject queryOnePC(long userId, String teamstatype, String homePageType) {
    String join = String.join(",", "sourcejsonstr", "user", "persumconfig", "modifytime",
        "mobilescheme", "mobilerule", "scene");

    return queryOne(join,
        new QFilter[] {new QFilter("user", "=", userId), new QFilter("scene", "=", "2"),
            new QFilter("teamstatype", "=", teamstatype),
            new QFilter("homepagetype", "=", homePageType)});
  }

  /**
   * Serializes only the source ids, keeping list order, e.g. items 30 then 10 become the JSON
   * array [30,10].
   */
  private String getSourceListToString(List<SummaryConfDetail> showList) {
    return SerializationUtils
        .toJsonString(showList.stream().map(SummaryConfDetail::getSourceId).collect(Collectors.toList()));
  }

  /**
   * Collects the ids of the attendance items on a source's entryentity lines; every line must
   * reference an attitem.
   */
  private Set<Long> getAttItemSet(DynamicObject source) {
    DynamicObjectCollection entityCollection = source.getDynamicObjectCollection("entryentity");
    return entityCollection.stream().map(entity -> entity.getDynamicObject("attitem").getLong("id"))
        .collect(Collectors.toSet());
  }

  /**
   * Sets a shown item's value for the period only when personAttPeriodId is non-empty.
   * treatmentmeth "1" sums every returned value, "2" sums per attendance item and averages those
   * sums, and any other method leaves zero. Each "value" must parse as a double, or the parse
   * exception propagates.
   */
  private void calculateAttItemStatisticsByUserId(DynamicObject source, SummaryConfDetail scd,
      String personAttPeriodId, long userId) {
    if (HRStringUtils.isNotEmpty(personAttPeriodId)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("query source idList:{}", SerializationUtils.toJsonString(getAttItemSet(source)));
      }
      List<Map<String, String>> valueList =
          queryAttItemValue(personAttPeriodId, userId, getAttItemSet(source));
      if (LOG.isDebugEnabled()) {
        LOG.debug("query source valueList:{}", SerializationUtils.toJsonString(valueList));
      }

      BigDecimal value = BigDecimal.ZERO;
      // e.g. rows A=3, A=2, B=4 sum to 9, scaled to 9.00 with HALF_UP, and reported as "9".
      if (HRStringUtils.equals(source.getString("treatmentmeth"), "1")) {
        value = BigDecimal
            .valueOf(valueList.stream().mapToDouble(map -> Double.parseDouble(map.get("value")))
                .sum())
            .setScale(2, RoundingMode.HALF_UP);
      } else if (HRStringUtils.equals(source.getString("treatmentmeth"), "2")) {
        // e.g. the same rows give A=5 and B=4, whose average 4.5 is reported as "4.5"; with no
        // rows the average is absent and the value stays zero.
        Map<String, Double> collect =
            valueList.stream()
                .collect(Collectors.groupingBy(map -> map.get("attitemid"),
                    Collectors.summingDouble(map -> Double.parseDouble(map.get("value")))));
        OptionalDouble optionalDouble = collect.entrySet().stream()
            .mapToDouble(Map.Entry::getValue).average();
        if (optionalDouble.isPresent()) {
          value = BigDecimal.valueOf(optionalDouble.getAsDouble()).setScale(2, RoundingMode.HALF_UP);
        }
      }
      // Zero always comes out as "0". Other values lose trailing zeros and print without an
      // exponent, e.g. 10.00 gives "10" and 2.50 gives "2.5".
      scd.setAttItemValue(BigDecimal.ZERO.compareTo(value) == 0 ? "0" : value.stripTrailingZeros().toPlainString());
    }
  }

  /**
   * Same computation and rounding as calculateAttItemStatisticsByUserId, with rows fetched for the
   * attendance file attFileBid instead of a user.
   */
  private void calculateAttItemStatistics(DynamicObject source, SummaryConfDetail scd,
          String personAttPeriodId, Long attFileBid) {
    if (HRStringUtils.isNotEmpty(personAttPeriodId)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("query source idList:{}", SerializationUtils.toJsonString(getAttItemSet(source)));
      }
      List<Map<String, String>> valueList =
              queryAttItemValueByAttFileBid(personAttPeriodId,  getAttItemSet(source),attFileBid);
      if (LOG.isDebugEnabled()) {
        LOG.debug("query source valueList:{}", SerializationUtils.toJsonString(valueList));
      }

      BigDecimal value = BigDecimal.ZERO;
      if (HRStringUtils.equals(source.getString("treatmentmeth"), "1")) {
        value = BigDecimal
                .valueOf(valueList.stream().mapToDouble(map -> Double.parseDouble(map.get("value")))
                        .sum())
                .setScale(2, RoundingMode.HALF_UP);
      } else if (HRStringUtils.equals(source.getString("treatmentmeth"), "2")) {
        Map<String, Double> collect =
                valueList.stream()
                        .collect(Collectors.groupingBy(map -> map.get("attitemid"),
                                Collectors.summingDouble(map -> Double.parseDouble(map.get("value")))));
        OptionalDouble optionalDouble = collect.entrySet().stream()
                .mapToDouble(Map.Entry::getValue).average();
        if (optionalDouble.isPresent()) {
          value = BigDecimal.valueOf(optionalDouble.getAsDouble()).setScale(2, RoundingMode.HALF_UP);
        }
      }
      scd.setAttItemValue(BigDecimal.ZERO.compareTo(value) == 0 ? "0" : value.stripTrailingZeros().toPlainString());
    }
  }

  /**
   * 人员ID查询符合条件期间人员考勤数据
   *
   * @param personAttPeriodId 周期
   * @param userId 人员id
   * @param attItemSet 考勤项id的set集合
   */
  private List<Map<String, String>> queryAttItemValue(String personAttPeriodId, long userId,
      Set<Long> attItemSet) {
    // Remote call to IAttRecordService.listSummaryAttItems in the wtc/wtte service, passing user
    // id, period and item ids in that order. Each returned map needs a numeric "value" string,
    // plus "attitemid" for the averaging method.
    return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc", "wtte",
        "IAttRecordService", "listSummaryAttItems",
        new Object[] {userId, personAttPeriodId, attItemSet});
  }

  /**
   * 人员档案id查询符合条件期间人员考勤数据
   *
   * @param personAttPeriodId 周期
   * @param attItemSet 考勤项id的set集合
   * @param attFileBid 人员档案行id
   */
  private List<Map<String, String>> queryAttItemValueByAttFileBid( String personAttPeriodId,
                                                       Set<Long> attItemSet,Long attFileBid) {
    // Same service, method listSummaryAttItemsByAttFileBo, with the attendance file id as the
    // first argument.
    return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc", "wtte",
            "IAttRecordService", "listSummaryAttItemsByAttFileBo",
            new Object[]{attFileBid, personAttPeriodId, attItemSet} );
  }


  /**
   * @param userId 用户ID
   */
  public DynamicObject queryOne(long userId, int scene, String statisticType,
      Long configId) {
    // Finds the saved row by user, scene as text, teamstatype and configuration id. The queries
    // pass "2" for personal summaries and "3" for quotas, while update passes whatever type it was
    // given.
    String join = String.join(",", "sourcejsonstr", "user", "persumconfig", "modifytime",
        "mobilescheme", "mobilerule", "scene", "teamstatype");

    return queryOne(join, new QFilter[] {new QFilter("user", "=", userId),
        new QFilter("scene", "=", scene + ""), new QFilter("teamstatype", "=", statisticType),
        new QFilter("persumconfig", "=", configId)});
  }

  public DynamicObject queryDay(long userId, int scene, int homePageType) {
    // Finds a user's teamstatype "1" row for a scene and home page type; both numbers are compared
    // as text, and persumconfig is selected but not filtered on.
    String join = String.join(",", "sourcejsonstr", "user", "persumconfig", "modifytime",
        "mobilescheme", "mobilerule");

    return queryOne(join,
        new QFilter[] {new QFilter("user", "=", userId), new QFilter("teamstatype", "=", "1"),
            new QFilter("scene", "=", scene + ""),
            new QFilter("homepagetype", "=", homePageType + "")});
  }

  /**
   * Private, so the shared instance is the only one; every row it reads and writes belongs to
   * wtp_sumconfdetail.
   */
  private SummaryConfigDetailService() {
    super("wtp_sumconfdetail");
  }

  /**
   * Holder class: the instance is created when getInstance first touches it, and JVM class
   * initialization runs that only once.
   */
  private static class SummaryConfigDetailServiceHelper {
    private static final SummaryConfigDetailService SUM_CONF_DETAIL = new SummaryConfigDetailService();
  }

  /**
   * Returns the shared instance, so instance fields such as the helpers above are shared by all
   * callers.
   */
  @SdkDeprecated
  public static SummaryConfigDetailService getInstance() {
    return SummaryConfigDetailServiceHelper.SUM_CONF_DETAIL;
  }
}
