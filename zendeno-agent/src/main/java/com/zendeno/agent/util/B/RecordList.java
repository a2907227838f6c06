package com.zendeno.agent.util.B;

import java.util.ArrayList;

/**
 * A list of records.
 */
public class RecordList extends ArrayList {
}
