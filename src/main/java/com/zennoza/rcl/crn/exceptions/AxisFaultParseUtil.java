/*
 * Classifies fault error codes against fixed tables: a map from codes to readable messages, two
 * further code sets, and a list of recoverable error names. Every table is filled once in the
 * static initializers and only read afterwards, and the private constructor prevents instances.
 * Single-code methods test one string. The collection methods use CollectionUtils.containsAny, so
 * one shared element between the caller's codes and the table is enough for true.
 */
package com.zennoza.rcl.crn.exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class AxisFaultParseUtil {

    public static final String PASSWORD_EXPIRED_ERROR_CODE = "CAM-AAA-0095";


    private static Map<String, String> knownErrorCodes;
    static {
        knownErrorCodes = new HashMap<String, String>();
        knownErrorCodes.put("RSV-CM-0005", "Report could not be found at specified location.");
        knownErrorCodes.put("QE-DEF-0383", "Format of date parameter for report is incorrect.");
        knownErrorCodes.put("QE-DEF-0387", "Non-numeric value entered for numeric parameter.");
        knownErrorCodes.put("OP-ERR-0017", "Report missing required parameter.");
    }

    private static Set<String> errorCodesAbstractReportCanReturn;
    static {
        errorCodesAbstractReportCanReturn = new HashSet<String>();
        errorCodesAbstractReportCanReturn.add("PRS-BKP-0055");
        errorCodesAbstractReportCanReturn.add("QE-DEF-0260");
    }


    private static List recoverableErrors;
    static {
        recoverableErrors = new ArrayList();
        recoverableErrors.add("camAuthUserRecoverable");
        recoverableErrors.add("camAuthSystemRecoverable");
    }

    /**
     * Three of these codes also have entries in knownErrorCodes, so a collection holding
     * QE-DEF-0383, for example, makes both containsBadInputParameters and containsKnownErrorCode
     * return true.
     */
    private static List badInputParameters;
    static {
        badInputParameters = new ArrayList();
        badInputParameters.add("RQP-DEF-0354");
        badInputParameters.add("QE-DEF-0144");
        badInputParameters.add("QE-DEF-0383");
        badInputParameters.add("QE-DEF-0387");
        badInputParameters.add("OP-ERR-0017");
    }

    private AxisFaultParseUtil() {
    }

    public static String getKnownErrorMessage(String anErrorCode) {
        String result = knownErrorCodes.get(anErrorCode);
        // A code with no entry, including null, gives an empty string rather than null;
        // QE-DEF-0144 is a bad-input code with no message, so it yields "".
        return result == null ? "" : result;
    }



    public static boolean isKnownErrorCode(String anErrorCode) {

            return knownErrorCodes.keySet().contains(anErrorCode);
        }


    /**
     *
     * @param anErrorCodeCollection
     * @return true if any of the error codes in the collection is a known error code
     */
    public static boolean containsKnownErrorCode(Collection anErrorCodeCollection) {
        // Order and duplicates in the argument do not matter; an empty collection gives false.
        return CollectionUtils.containsAny(knownErrorCodes.keySet(), anErrorCodeCollection);
    }

    public static boolean containsErrorCodesForValidResultFromReport(Collection anErrorCodeCollection) {
        return CollectionUtils.containsAny(errorCodesAbstractReportCanReturn, anErrorCodeCollection);
    }

    public static boolean containsBadInputParameters(Collection anErrorCodeCollection) {
        return CollectionUtils.containsAny(badInputParameters, anErrorCodeCollection);
    }

    public static boolean isRecoverableError(String anErrorCode) {
        // Matching is exact and case-sensitive on the whole string.
        return recoverableErrors.contains(anErrorCode);
    }


}
