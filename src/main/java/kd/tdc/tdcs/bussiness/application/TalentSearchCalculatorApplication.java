package kd.tdc.tdcs.bussiness.application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;

/**
 * The "my attention" statistics of the talent search home, from the current user's attention records and the
 * employees (records of the scene's search object) they point at.
 */
public class TalentSearchCalculatorApplication {
    private static final int HIGH_FREQUENT_LABEL_SIZE = 5;

    /**
     * "total": how many employees I follow; "dim": the departments (adminorg) of those employees, most frequent
     * first; "label": their labels, each with its "description" and "count", the most frequent
     * HIGH_FREQUENT_LABEL_SIZE first.
     */
    public Map<String, Object> getTalentSearchStatistics(HrApiResponse<SearchSceneBo> scene) {
        List<Long> employeeIds = new TalentSearchApplicationService().getMyAttentionEmployeeIds();
        DynamicObject[] employees = new HRBaseServiceHelper(scene.getData().getSearchObjNumber())
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", employeeIds)});
        Map<String, Object> statistics = new HashMap<>(4);
        statistics.put("total", (long) employeeIds.size());
        statistics.put("dim", countDesc(Arrays.stream(employees).map(e -> e.getString("adminorg.name")))
                .stream().map(Entry::getKey).collect(Collectors.toList()));
        statistics.put("label", countDesc(Arrays.stream(employees)
                .flatMap(e -> e.getDynamicObjectCollection("labels").stream()).map(l -> l.getString("description")))
                .stream().limit(HIGH_FREQUENT_LABEL_SIZE).map(entry -> {
                    Map<String, Object> label = new HashMap<>(2);
                    label.put("description", entry.getKey());
                    label.put("count", entry.getValue());
                    return label;
                }).collect(Collectors.toList()));
        return statistics;
    }

    /** Each distinct value with its count, the most frequent first, ties in the order first seen. */
    private List<Entry<String, Long>> countDesc(Stream<String> values) {
        return values.filter(Objects::nonNull)
                .collect(Collectors.groupingBy(Function.identity(), LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().sorted(Entry.<String, Long>comparingByValue().reversed()).collect(Collectors.toList());
    }
}
