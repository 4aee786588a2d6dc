/*
 * Does the same table-grouped removal as BatchDeleteAction, posted by DownloadCompleteCallback. It
 * makes one removeCpInfo call per distinct "table" extra, joining that table's "_id" extras with
 * underscores.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class BatchDeleteTask implements Runnable
{
	final DownloadCompleteCallback parent;
	private final ArrayList intents;

	BatchDeleteTask(DownloadCompleteCallback parent, ArrayList intents)
	{
		this.parent = parent;
		this.intents = intents;
	}

	@Override
	public void run()
	{
		if((this.intents != null) && !this.intents.isEmpty())
		{
			SdkClient sdkClient = SdkClient.getInstance((Context) AppContext.contextHolder.getContext());
			String tableName;
			StringBuffer strBuff = new StringBuffer();
			for(int i = 0; i < this.intents.size(); i++)
			{
				tableName = ((Intent)this.intents.get(i)).getStringExtra("table");
				strBuff.append(((Intent)this.intents.get(i)).getStringExtra("_id"));
				for(int j = i + 1; j < this.intents.size(); j++)
				{
					String tmpTableName = ((Intent)this.intents.get(j)).getStringExtra("table");
					String tmpId = ((Intent)this.intents.get(j)).getStringExtra("_id");
					if(tableName.contentEquals(tmpTableName))
					{
						strBuff.append("_").append(tmpId);
						// Removes by element rather than by index, so remove(Object) drops the
						// first equal entry. Stepping j back keeps the entry that now sits at j
						// from being skipped.
						this.intents.remove(this.intents.get(j));
						j--;
					}
				}
				sdkClient.removeCpInfo(tableName, strBuff.toString());
				// Clearing the buffer keeps one table's ids out of the next table's call.
				strBuff.setLength(0);
			}
		}
	}
}
