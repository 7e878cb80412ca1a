/*
 * Asks the update service for the latest app version. resume queues an operation on the shared
 * executor. That operation calls the check-update endpoint synchronously, hands the response to
 * doReport and sends any exception to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.ResponseTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.FreeMailResponse;
import com.sina.mail.model.dvo.gson.SinaMailAPPVersion;
import com.sina.mail.util.UpdateApiHelper;

import retrofit2.Response;

public class CheckUpdateSMAT extends ResponseTransaction<SinaMailAPPVersion> {

	public CheckUpdateSMAT(SMIdentifier id,TransactionListener listener) {
		super(id,listener, 1, true, true);
	}

	@Override
	public void resume() {
		super.resume();

		operation = new TransactionOperation() {

			@Override
			public void run() {
				try{
					// The app id is sent as the token, so this request uses no account or
					// enterprise token.
					String token = MailApp.getInstance().getAppId();
					Response<FreeMailResponse<SinaMailAPPVersion>> response = UpdateApiHelper.getInstance().getApiService().requestCheckUpdate(token, false).execute();
					doReport(response);
				} catch (Exception e)  {
					errorHandler(e);
				}
			}
		};
		TransactionExecutor.getInstance().getExecutor().execute(operation);
	}
}
