// Stand-in for the platform's PerAttPeriodReport: a person attendance period as reported for the person's files.
package kd.wtc.wtbs.common.model.period;

public class PerAttPeriodReport extends PerAttPeriod {
}
