/*
 * Shows a three-column grid of texture, candy or wood pattern thumbnails. When one is picked, its
 * bitmap is tiled as a shader over the paint of MyTextActivity's static previewText. The
 * "from_type" argument read in onCreate chooses the SareeImages array for both the adapter in
 * onCreateView and the lookup in applyShader, so an adapter position indexes the same array.
 * ShaderAdapter reports a pick through the ShaderListener callback, applyShader.
 */
package editor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MyTextActivity;

import app.attrs.EditorState;
import app.attrs.SareeImages;
import app.picker.ShaderAdapter;

public class ShaderFragment extends Fragment implements ShaderAdapter.ShaderListener{
    /**
     * If the host activity is not a MyTextActivity, the cast fails, the exception is only printed,
     * and this field stays null.
     */
    private MyTextActivity textActivity;
    private String fromType = null;
    private ShaderAdapter adapter;
    private boolean vertical = false;
    private BitmapShader shader;
    private Bitmap shaderBitmap;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.textActivity = ((MyTextActivity) getActivity());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyShader(int position) {
        // fromType is set in onCreate before any pick can occur. A value other than the three
        // known names falls to default and leaves the text unchanged.
        switch (this.fromType) {
            case "TextureType":
                // The text shadow is cleared before the pattern is applied, so no shadow is drawn
                // with the shaded text.
                MyTextActivity.previewText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                // position comes from the adapter built over this same array, which keeps it
                // within the array's bounds.
                shaderBitmap = BitmapFactory.decodeResource(getResources(), SareeImages.textureShaders[position]);
                // REPEAT on both axes tiles the bitmap, so text larger than one pattern image is
                // still fully covered.
                shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                MyTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                MyTextActivity.previewText.getPaint().setShader(shader);
                break;
            case "CandyType":
                MyTextActivity.previewText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                shaderBitmap = BitmapFactory.decodeResource(getResources(), SareeImages.candyShaders[position]);
                shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                MyTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                MyTextActivity.previewText.getPaint().setShader(shader);
                break;
            case "WoodType":
                MyTextActivity.previewText.setShadowLayer(0.0f,0.0f,0.0f,0);
                shaderBitmap = BitmapFactory.decodeResource(getResources(), SareeImages.woodShaders[position]);
                shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                MyTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                MyTextActivity.previewText.getPaint().setShader(shader);
                break;
            default:
                break;
        }
    }
    public ShaderFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Bundle.getString returns "CandyType" both when the key is missing and when it maps to
        // null, so fromType is never null after this line.
        this.fromType = args.getString("from_type", "CandyType");
        this.vertical = args.getBoolean("orien_type", false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shader_fragment_layout, container, false);
        RecyclerView shaderRecyclerView = view.findViewById(R.id.shaders_recycle_view);
        shaderRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        // An unrecognised fromType leaves adapter null, and the RecyclerView then shows an empty
        // grid.
        switch (this.fromType) {
            case "TextureType":
                this.adapter = new ShaderAdapter(this, SareeImages.textureShaders, EditorState.TextOption.SHADERS, this.vertical);
                break;
            case "CandyType":
                this.adapter = new ShaderAdapter(this, SareeImages.candyShaders, EditorState.TextOption.SHADERS, this.vertical);
                break;
            case "WoodType":
                this.adapter = new ShaderAdapter(this, SareeImages.woodShaders, EditorState.TextOption.SHADERS, this.vertical);
                break;
        }
        shaderRecyclerView.setAdapter(adapter);
        return view;
    }
}
