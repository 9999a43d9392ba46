/*
 * Groups private static int fields into nested holder classes, one per slot family. None of the
 * fields is assigned in the code here, so each reads as the Java default of 0. Because each field
 * is private, it can only be reached from inside its own holder class.
 */
package com.tortetro.sdklogic;

public final class Constants {

    /**
     * Holds the bulk of the slot fields, 63 in all. They are not declared in alphabetical order,
     * so find a field by searching for it rather than by its position.
     */
    public static final class MainSlots {
        private static int slotCM;
        private static int slotCN;
        private static int slotCG;
        private static int slotCH;
        private static int slotCI;
        private static int slotCJ;
        private static int slotCK;
        private static int slotCL;
        private static int slotCE;
        private static int slotCF;
        private static int slotCC;
        private static int slotCD;
        private static int slotCA;
        private static int slotCB;
        private static int slotXE;
        private static int slotXF;
        private static int slotXG;
        private static int slotXH;
        private static int slotXI;
        private static int slotXJ;
        private static int slotXK;
        private static int slotXL;
        private static int slotXM;
        private static int slotXN;
        private static int slotXO;
        private static int slotXP;
        private static int slotYY;
        private static int slotYX;
        private static int slotYW;
        private static int slotYV;
        private static int slotYU;
        private static int slotYT;
        private static int slotYJ;
        private static int slotYK;
        private static int slotYL;
        private static int slotYM;
        private static int slotYN;
        private static int slotYO;
        private static int slotYH;
        private static int slotYI;
        private static int slotYF;
        private static int slotYG;
        private static int slotYD;
        private static int slotYE;
        private static int slotYB;
        private static int slotYC;
        private static int slotYz;
        private static int slotYA;
        private static int slotYx;
        private static int slotYy;
        private static int slotYr;
        private static int slotYs;
        private static int slotYp;
        private static int slotYq;
        private static int slotYv;
        private static int slotYw;
        private static int slotYt;
        private static int slotYu;
        private static int slotYP;
        private static int slotYQ;
        private static int slotYR;
        private static int slotYS;
        private static int slotYj;
    }

    /**
     * Holder with exactly one field; WiSlot below has the same single-field shape.
     */
    public static final class XcSlot {
        private static int slotXC;
    }

    public static final class WiSlot {
        private static int slotWI;
    }

    /**
     * Six fields, declared out of alphabetical order: KW to KZ first, then KU and KV.
     */
    public static final class KSlots {
        private static int slotKW;
        private static int slotKX;
        private static int slotKY;
        private static int slotKZ;
        private static int slotKU;
        private static int slotKV;
    }

    /**
     * Three fields, with HD again declared after HE and HF.
     */
    public static final class HSlots {
        private static int slotHE;
        private static int slotHF;
        private static int slotHD;
    }

    /**
     * Declares no members at all, so it adds nothing but a nested type name.
     */
    public static final class Placeholder {
    }
}
