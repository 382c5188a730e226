package bai.bestweb.limoapps.utils;

/**
 * Month and year picker that FragmentPayement declares; the month/year dialog there does the
 * picking.
 */
public class MonthYearPicker {
}
