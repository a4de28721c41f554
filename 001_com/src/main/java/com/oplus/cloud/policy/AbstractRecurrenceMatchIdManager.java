package com.oplus.cloud.policy;

import com.oplus.cloud.account.Account;
import com.oplus.cloud.data.PacketArray;

/**
 * <p>AbstractRecurrenceMatchIdManager interface.</p>
 */
public interface AbstractRecurrenceMatchIdManager {

    /**
     * <p>persistMatchId.</p>
     *
     * @param account a {@link com.oplus.cloud.account.Account} object.
     * @param module a {@link java.lang.String} object.
     * @param recurrenceId a {@link java.lang.String} object.
     * @param data a {@link com.oplus.cloud.data.PacketArray} object.
     */
    void persistMatchId(Account account, String module, String recurrenceId, PacketArray<?> data);

    /**
     * <p>loadRecurrenceMatchId.</p>
     *
     * @param account a {@link com.oplus.cloud.account.Account} object.
     * @param module a {@link java.lang.String} object.
     * @return a {@link com.oplus.cloud.data.PacketArray} object.
     */
    PacketArray<?> loadRecurrenceMatchId(Account account, String module);

    /**
     * <p>clearRecurrenceMatchId.</p>
     *
     * @param module a {@link java.lang.String} object.
     */
    void clearRecurrenceMatchId(String module);

}
