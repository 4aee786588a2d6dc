/*
 * Removes records through SdkClient.removeCpInfo after a trash animation, grouping the intents by
 * their "table" extra so each table gets one call with its "_id" extras joined by underscores.
 * DeleteCompleteCallback posts it and hands over the list, which it changes as it groups.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class BatchDeleteAction implements Runnable
{
    final DeleteCompleteCallback parent;
    private final ArrayList intents;

    BatchDeleteAction(DeleteCompleteCallback parent, ArrayList intents)
    {
        this.parent = parent;
        this.intents = intents;
    }

    @Override
    public void run()
    {
        // A null or empty list makes the run a no-op, and no SdkClient is fetched.
        if(this.intents != null && !this.intents.isEmpty())
        {
            SdkClient sdkClient = SdkClient.getInstance((Context) AppContext.contextHolder.getContext());
            String tableName;
            StringBuffer strBuff = new StringBuffer();
            for(int i = 0; i < this.intents.size(); i++)
            {
                tableName = ((Intent) this.intents.get(i)).getStringExtra("table");
                strBuff.append(((Intent) this.intents.get(i)).getStringExtra("_id"));

                // Pulls every later intent with the same table into this call. For example,
                // [(a,1),(b,2),(a,3)] gives removeCpInfo("a","1_3") and then
                // removeCpInfo("b","2"). Matched entries leave the list, so the outer loop never
                // visits them again.
                for(int j = i + 1; j < this.intents.size(); j++)
                {
                    String tmpTableName = ((Intent) this.intents.get(j)).getStringExtra("table");
                    String tmpId = ((Intent) this.intents.get(j)).getStringExtra("_id");
                    if(!tableName.contentEquals(tmpTableName))
                        continue;

                    strBuff.append("_").append(tmpId);
                    // Stepping j back after the removal makes sure the element that slid into slot
                    // j is still checked.
                    this.intents.remove(j--);
                }

                sdkClient.removeCpInfo(tableName, strBuff.toString());
                strBuff.setLength(0);
            }
        }
    }
}
