package kd.tdc.tdcs.common.constants.talentpool.pool;

/**
 * Constants of the talent pool forms.
 */
public interface TalentPoolConstants {
}
