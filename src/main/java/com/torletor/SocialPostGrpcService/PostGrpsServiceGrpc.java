/*
 * Defines a blocking gRPC client for one unary call that sends a PostOuterClass.PostCreateRequest
 * and receives a PostOuterClass.Post. The method descriptor is built once, when the class loads.
 * It names the call "PostGrpsService/createPost" and serialises both messages with protobuf-lite
 * marshallers made from their default instances. newBlockingStub wraps a Channel with default call
 * options. The stub's createPost runs the call on the caller's thread until a response or an error
 * arrives.
 */
package com.torletor.SocialPostGrpcService;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.ClientCalls;

/**
 * Stand-in for the grpc-java generated client of the post service: one unary call over the PostOuterClass
 * messages (the proto's RPC names are not in the tree; no screen calls it).
 */
public final class PostGrpsServiceGrpc {

    private PostGrpsServiceGrpc() {}

    public static final String SERVICE_NAME = "PostGrpsService";

    /**
     * The full method name must match the server's service and method names exactly, or the server
     * answers with an UNIMPLEMENTED status.
     */
    private static final MethodDescriptor<PostOuterClass.PostCreateRequest, PostOuterClass.Post> CREATE_POST_METHOD =
            MethodDescriptor.<PostOuterClass.PostCreateRequest, PostOuterClass.Post>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "createPost"))
                    .setRequestMarshaller(ProtoLiteUtils.marshaller(PostOuterClass.PostCreateRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoLiteUtils.marshaller(PostOuterClass.Post.getDefaultInstance()))
                    .build();

    public static MethodDescriptor<PostOuterClass.PostCreateRequest, PostOuterClass.Post> getCreatePostMethod() {
        return CREATE_POST_METHOD;
    }

    public static PostGrpsServiceBlockingStub newBlockingStub(Channel channel) {
        return new PostGrpsServiceBlockingStub(channel, CallOptions.DEFAULT);
    }

    public static final class PostGrpsServiceBlockingStub extends AbstractBlockingStub<PostGrpsServiceBlockingStub> {
        private PostGrpsServiceBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected PostGrpsServiceBlockingStub build(Channel channel, CallOptions callOptions) {
            return new PostGrpsServiceBlockingStub(channel, callOptions);
        }

        public PostOuterClass.Post createPost(PostOuterClass.PostCreateRequest request) {
            // blockingUnaryCall reports a failed call by throwing StatusRuntimeException, so
            // callers see errors as unchecked exceptions.
            return ClientCalls.blockingUnaryCall(getChannel(), CREATE_POST_METHOD, getCallOptions(), request);
        }
    }
}
