package com.zendeno.core.C;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.D.C_2;
import com.zendeno.core.D.I_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class InstanceDump extends n {
    public InstanceDump(com.zendeno.core.A.A.C.J<u> cl, L segment) {
        super(cl, segment);
        厊(AA.INSTANCE_OF_CLASS);
    }

    protected abstract void readData(C_2 data) throws IOException;

    /**
     * Pads the list with nulls up to the number of slots, so index lookups by slot position stay
     * in range. The padded list is stored in ℂ before it is returned.
     */
    public ArrayList<Object> 厶() {
        ArrayList<Object> result = super.厶();
        if (result == null) result = new ArrayList<Object>();
        while (result.size() < 厡().嗪().size()) result.add(null);
        ℂ = result;
        return result;
    }

    /**
     * Returns true at the first slot where 嗿() holds and whose entry is a non-zero Long. An
     * IndexOutOfBoundsException is logged and yields false.
     */
    public boolean 厼() {
        try {
            Iterator<CA> it = 厡().嗪().iterator();
            for (int i = 0; it.hasNext(); i++) {
                CA slot = it.next();
                if (slot.嗿() && ((Long) 厶().get(i)).longValue() != 0) return true;
            }
        } catch (IndexOutOfBoundsException e) {
            System.err.println("InstanceDump.hasReferences: " + e);
        }
        return false;
    }

    public void 厸(I_2 in, C_2 data, boolean readIds) throws IOException {
        // These reads follow the stream layout, so their order must not change.
        ℇ = in.唾();
        ῶ = in.唲(ℇ.啴());
        ₨ = ℇ.啴();
        ℊ = ℇ.啴();
        ℎ = ℇ.readInt();
        // A zero here is replaced by 厡().嗄().
        if (ℎ == 0) ℎ = 厡().嗄();
        € = ℇ.readInt();
        readData(data);
    }

    public String 厭(V ref) {
        CA slot = 厡().嗪().get(ref.吗());
        final StringBuilder result = new StringBuilder("<html>");
        result.append(SignatureParser.getVerbose(slot.嗼()));
        result.append(" <b>");
        result.append(slot.嗻());
        result.append("</b>");
        u declaringClass = slot.嗶();
        // The grey "declared by" note appears only when ῶ differs from the declaring class's 嗝().
        if (ῶ != declaringClass.嗝()) {
            result.append(" <font color=\"808080\">(declared by ");
            result.append(declaringClass.嗙());
            result.append("</font>)");
        }
        return result.toString();
    }

    public U 厷(V ref, boolean tabular) {
        CA slot = 厡().嗪().get(ref.吗());
        final StringBuilder result = new StringBuilder();
        result.append("{");
        result.append(slot.嗻());
        result.append(":bold} of ");
        result.append(厴());
        // The declaring class is shown only in tabular mode, and only when it is not 厡() itself.
        if (tabular && 厡() != slot.嗶()) {
            result.append(" {(declared by ");
            result.append(slot.嗶().嗙());
            result.append(')');
            result.append(":f:(128,128,128)}");
        }
        return new U(slot.嗻(), result.toString());
    }

    public U 厰(V ref, boolean forceRaw, boolean tabular) {
        CA slot = 厡().嗪().get(ref.吗());
        final StringBuilder result = new StringBuilder();
        if (forceRaw) {
            result.append(slot.嗻());
        } else {
            result.append("{");
            result.append(slot.嗻());
            result.append(":bold}");
        }
        if (tabular && 厡() != slot.嗶()) {
            result.append(" {(declared by ");
            result.append(slot.嗶().嗙());
            result.append(')');
            result.append(":f:(128,128,128)}");
        }
        // Always ends with a space.
        result.append(' ');
        return new U(slot.嗻(), result.toString());
    }

    /**
     * Unlike 厰, forceRaw here adds the bold markup instead of dropping it.
     */
    public String 厬(boolean forceRaw) {
        if (forceRaw) {
            return "{" + 厴() + ":bold}";
        } else return 厴();
    }

    public u 厵(V ref) {
        CA slot = 厡().嗪().get(ref.吗());
        return slot.嗶();
    }
}
