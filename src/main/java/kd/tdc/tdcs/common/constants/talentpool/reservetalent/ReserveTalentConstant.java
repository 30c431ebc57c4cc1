package kd.tdc.tdcs.common.constants.talentpool.reservetalent;

/**
 * Constants of the reserve talent forms.
 */
public interface ReserveTalentConstant {
}
