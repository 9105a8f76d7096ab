/*
 * Downloads an image on a background thread, shows it in the given ImageView, and keeps a copy in
 * app storage under the reference name. The logocanais view creates one task per load and passes
 * the URL to execute. doInBackground fetches and decodes the image, saving it before returning.
 * onPostExecute runs on the UI thread and sets the result or, when nothing decoded and the view is
 * empty, a bundled resource. The saved file, com/telrelor/<reference>.png under getFilesDir, is
 * the same path the view reads when it initializes.
 */
package com.telrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.p1s.abdeb6e03.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class logocanaisTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Held strongly for the task's life, so the view and its Context stay reachable until the
     * download finishes.
     */
    private final ImageView imageView;
    private final Context context;
    private final String reference;
    private static final String TAG = "logocanaisTask";
    private static final String IMAGE_DIR = "com/telrelor/";
    private String urlString;

    /**
     * Arguments are checked eagerly so a bad call fails on the caller's thread rather than later
     * in the background.
     */
    public logocanaisTask(ImageView imageView, Context context, String reference) {
        if (imageView == null || context == null || reference == null || reference.isEmpty()) {
            throw new IllegalArgumentException("Parâmetros inválidos para logocanaisTask");
        }
        this.imageView = imageView;
        this.context = context;
        this.reference = reference;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used; any further URLs passed to execute are ignored.
        if (params == null || params.length == 0 || params[0] == null || params[0].isEmpty()) {
            Log.e(TAG, "URL da imagem está vazia ou nula.");
            return null;
        }

        urlString = params[0];
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(urlString);
            // The cast holds for http and https URLs; another scheme throws ClassCastException,
            // which the catch below logs, leaving the result null.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status other than 200, such as 404, returns null without reading the body; the
            // finally block still closes and disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Erro ao carregar imagem. Código HTTP: " + responseCode);
                return null;
            }
            inputStream = connection.getInputStream();
            // decodeStream returns null for data that is not a decodable image, in which case
            // nothing is saved and the task returns null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                // Saving runs here on the background thread, before onPostExecute, so the disk
                // write stays off the UI thread; a failed save is only logged and the bitmap is
                // still returned for display.
                saveImageLocally(bitmap);
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao carregar imagem", e);
        } finally {
            // Fechar o InputStream e desconectar a conexão
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Erro ao fechar o InputStream", e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap finalBitmap) {
        // Runs on the main thread, so touching the view here is allowed.
        if (finalBitmap != null) {
            imageView.setImageBitmap(finalBitmap);
            Log.d(TAG, "Imagem final carregada e definida no ImageView.");
        } else {
            Log.e(TAG, "Falha ao carregar a imagem final.");
            // Definir uma imagem padrão em caso de falha (a saved image already shown stays)
            if (imageView.getDrawable() == null) {
                imageView.setImageResource(R.mipmap.logocanais);
            }
        }
    }

    private void saveImageLocally(Bitmap bitmap) {
        File imageDir = new File(context.getFilesDir(), IMAGE_DIR);
        if (!imageDir.exists()) {
            boolean created = imageDir.mkdirs();
            if (!created) {
                Log.e(TAG, "Falha ao criar diretório para imagens: " + imageDir.getAbsolutePath());
                return;
            }
        }
        String extension = ".png";
        // With reference "logocanais" the two paths are logocanais.png and logocanais_temp.png in
        // the same directory.
        File imageFile = new File(imageDir, reference + extension);
        File tempFile = new File(imageDir, reference + "_temp" + extension); // Arquivo temporário

        // Writing to a temporary file first means an interrupted compress leaves the previously
        // saved image untouched; only a completely written file is moved into place.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            // Salvar a nova imagem no arquivo temporário
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            // Substituir o arquivo antigo pelo novo
            if (imageFile.exists()) {
                // If the old file cannot be deleted the method returns early, leaving the
                // temporary file on disk for the next save to overwrite.
                boolean deleted = imageFile.delete();
                if (!deleted) {
                    Log.e(TAG, "Falha ao deletar o arquivo antigo: " + imageFile.getAbsolutePath());
                    return;
                }
            }

            // Both files sit in the same directory, so renameTo does not have to move data across
            // file systems.
            boolean renamed = tempFile.renameTo(imageFile);
            if (!renamed) {
                Log.e(TAG, "Falha ao renomear o arquivo temporário para: " + imageFile.getAbsolutePath());
            } else {
                Log.d(TAG, "Imagem salva com sucesso: " + imageFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao salvar a imagem localmente", e);
        }
    }
}
