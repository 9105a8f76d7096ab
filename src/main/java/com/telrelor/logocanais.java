package com.telrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

public class logocanais extends ImageView {

    private static final String TAG = "CustomImageView";
    private static final String IMAGE_NAME = "logocanais"; // Nome base da imagem
    private static final String DEFAULT_IMAGE_URL = "https://cdn.example/api/logochannels.png"; // URL padrão
    private static final String IMAGE_DIR = "com/telrelor/"; // Diretório interno para salvar imagens

    // Construtores
    public logocanais(Context context) {
        super(context);
        initialize();
    }

    public logocanais(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public logocanais(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    // Método de inicialização
    private void initialize() {
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "Context é nulo no método initialize.");
            return;
        }

        // Verifica se o diretório de imagens existe, senão cria
        File imageDir = new File(context.getFilesDir(), IMAGE_DIR);
        if (!imageDir.exists()) {
            boolean created = imageDir.mkdirs();
            if (!created) {
                Log.e(TAG, "Falha ao criar diretório para imagens: " + imageDir.getAbsolutePath());
                return;
            }
        }

        // Verifica se a imagem local existe
        File imageFile = new File(imageDir, IMAGE_NAME + ".png"); // where logocanaisTask saves it
        if (imageFile.exists() && imageFile.isFile()) {
            // Carregar a imagem local
            Bitmap localBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (localBitmap != null) {
                setImageBitmap(localBitmap); // Definir a imagem local temporariamente
                loadImageFromUrl(); // Iniciar o carregamento da URL padrão para atualizar a imagem
            } else {
                Log.e(TAG, "Falha ao decodificar a imagem local. Carregando da URL padrão.");
                loadImageFromUrl();
            }
        } else {
            // Imagem local não encontrada, carregar a imagem da URL padrão
            Log.d(TAG, "Imagem local não encontrada. Carregando da URL padrão.");
            loadImageFromUrl();
        }
    }

    // Método para carregar a imagem da URL padrão
    private void loadImageFromUrl() {
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "Context é nulo no método loadImageFromUrl.");
            return;
        }

        try {
            logocanaisTask task = new logocanaisTask(this, context, IMAGE_NAME);
            task.execute(DEFAULT_IMAGE_URL); // Executa a tarefa de download e definição da imagem
            Log.d(TAG, "Tarefa de download iniciada para: " + DEFAULT_IMAGE_URL);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao iniciar a tarefa de download da imagem.", e);
        }
    }
}
