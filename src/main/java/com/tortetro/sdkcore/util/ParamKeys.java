/*
 * Groups string constants used as keys; each field's value is the literal key itself.
 */
package com.tortetro.sdkcore.util;

public interface ParamKeys {

    String ACCOUNT = "p_n";

    String PASSWORD = "n_n_u";

    String KEY_A_I = "a_i";

    String KEY_O_K = "o_k";

    String KEY_CA_U = "ca_u";

    String KEY_I_F_R_R = "i_f_r_r";

    String KEY_ALIAS = "alias";
}
