/*
 * Builds a POST RequestCall from the inherited params and url. The body depends on whether any
 * file was added. With no files, the params become a URL-encoded form body. Otherwise a multipart
 * form carries each param as a text part, followed by each file as a part. build reads the file
 * list at the moment it is called, so every addFile call must come before it.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表单POST：有文件时用multipart
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

	/**
	 * One queued upload: the form field name, the filename sent to the server and the local file
	 * whose bytes become the part.
	 */
	private static class FileInput {
		String key;
		String filename;
		File file;
	}

	private List<FileInput> files = new ArrayList<FileInput>();

	public PostFormBuilder addFile(String key, String filename, File file) {
		FileInput f = new FileInput();
		f.key = key;
		f.filename = filename;
		f.file = file;
		files.add(f);
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body;
		// An empty file list means a plain URL-encoded form; adding even one file moves every
		// param into the multipart body instead.
		if (files.isEmpty()) {
			FormEncodingBuilder fb = new FormEncodingBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				fb.add(e.getKey(), e.getValue());
			}
			body = fb.build();
		} else {
			MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				mb.addFormDataPart(e.getKey(), e.getValue());
			}
			for (FileInput f : files) {
				// Each file is sent under the caller's filename with a fixed
				// application/octet-stream type, whatever its real content; repeated keys are all
				// kept, since the list holds duplicates.
				mb.addFormDataPart(f.key, f.filename,
						RequestBody.create(MediaType.parse("application/octet-stream"), f.file));
			}
			body = mb.build();
		}
		return new RequestCall(newBuilder(url).post(body).build());
	}
}
